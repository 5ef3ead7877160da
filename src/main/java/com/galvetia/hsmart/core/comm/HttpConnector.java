/*
 * Sends JSON events as form-encoded HTTP POSTs through one shared Apache HttpClient and returns
 * the raw response. A static block builds the client at class load with HTTP/1.1, UTF-8, no
 * Expect-continue, a pool of 10 connections with 5 per route, 15 s connect and 60 s read timeouts,
 * and one cookie store. send reads the target URL from the event, calls postRequest and logs
 * headers. setReadTimeout builds a replacement client and swaps it in under a write lock, while
 * postRequest executes under the read lock, so a swap waits for requests in flight. Cookies,
 * language and client are static and shared by every instance.
 */
package com.galvetia.hsmart.core.comm;

import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.logging.Logger;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpConnector implements Protocol {
	
	/**
	 * Pool size used both by the static client and by any client rebuilt in setReadTimeout.
	 */
	private static int maxTotalConnections = 10;
	private static int connectTimeout = 15000;
	/**
	 * Socket read timeout in milliseconds; setReadTimeout overwrites it with any positive value.
	 */
	private static int readTimeout = 60000;
	private static int httpPort = 80;
	/**
	 * Sent as both the locale and Accept-Language header values on every POST; replaced by
	 * setLanguage.
	 */
	private static String language = "";
	private final String logTag = this.toString();
	
	/**
	 * Volatile so that a client swapped in by setReadTimeout is seen by threads that read it in
	 * postRequest and getCookies2.
	 */
	private static volatile HttpClient httpClient;

	private static HttpContext httpContext;

    /**
     * One store for the whole process, attached to every client and every per-request context, so
     * cookies survive a client rebuild.
     */
    private static CookieStore cookieStore;

	/**
	 * The read lock is held while a request executes, and the write lock while the client
	 * reference is replaced and the old pool shut down.
	 */
	private static final ReentrantReadWriteLock clientLock = new ReentrantReadWriteLock();
    
	static {
		String[] ignoredKeys = BaseProcessController.ignoredKeys;
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(httpParams, false);
		ConnManagerParams.setMaxTotalConnections(httpParams, maxTotalConnections);
		// At most 5 concurrent connections to one route, within the overall limit of 10.
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(5);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);

		HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, readTimeout);

		KeyStore trustStore = null;
		try {
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Plain sockets on httpPort serve http, and the platform SSL socket factory on port 443
		// serves https.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), httpPort));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// The thread-safe manager lets several threads draw connections from the same pool.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);

        cookieStore  = new BasicCookieStore();
        httpContext  = new BasicHttpContext();
        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

		// The keep-alive strategy and cookie store are set through the concrete client type,
		// because the HttpClient interface has no such setters.
		httpClient = new DefaultHttpClient(ccm, httpParams);
		((AbstractHttpClient)httpClient).setKeepAliveStrategy(new DefaultKeepAliveStrategy());
        
        ((AbstractHttpClient)httpClient).setCookieStore(cookieStore);
	}

	// Rethrows a checked exception unchanged although send only declares JSONException
	@SuppressWarnings("unchecked")
	private static <T extends Exception> RuntimeException rethrow(Exception e) throws T {
		// The cast to T is erased, so the original exception object propagates with its own type;
		// the RuntimeException return type only lets callers write throw.
		throw (T) e;
	}
	
	/**
	 * Throws IOException from the network and returns the response without reading its entity, so
	 * the caller owns consuming it.
	 */
	private HttpResponse postRequest(String requestURL, JSONObject event) throws IOException
	{
		HttpResponse response = null;

		HttpPost httpPost = new HttpPost(requestURL);
 		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		UrlEncodedFormEntity form = null;


		// The whole event becomes one field: for the event {"requestURL":"u"} the body is
		// message=%7B%22requestURL%22%3A%22u%22%7D, so the URL key is sent too.
		nameValuePairs.add(new BasicNameValuePair("message", event.toString()));

		Logger.logInfo(logTag,"nameValuePairs added::");

		form = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);

		System.gc();

		httpPost.addHeader("locale", language);
		httpPost.addHeader("Accept-Language", language);
		// setHeader replaces any default User-Agent with the JVM's http.agent property.
		httpPost.setHeader("User-Agent", System.getProperty("http.agent"));
		httpPost.setEntity(form);


		// Cookie details are logged only at levels below 3, with their values masked.
		if ( Logger.level < 3 ) {
            CookieStore cookieStore2 = ((AbstractHttpClient)httpClient).getCookieStore();
            java.util.List cookies = cookieStore2.getCookies();
	        Logger.logInfo(logTag,"cookieSize::" + cookies.size());
	        for (int i = 0; i < cookies.size(); i++){
	       	    Logger.logInfo(logTag,"CookieName::" + ((Cookie)(cookies.get(i))).getName());
	       	    Logger.logInfo(logTag,"value::" + "****");
	       	    Logger.logInfo(logTag,"domain::" + ((Cookie)(cookies.get(i))).getDomain());
	        } 
		}

		HeaderIterator requestHeaderIterator = httpPost.headerIterator();
		while(requestHeaderIterator.hasNext()) {
			Header header = requestHeaderIterator.nextHeader();
			// Request header values are logged unmasked at levels below 4.
			if ( Logger.level < 4 ) {
				Logger.logInfo(logTag,"requestHeader::" + header.getName());
				Logger.logInfo(logTag,"value::" + header.getValue());
			}
		}
		
		
		// A context per request applies the shared cookie store to this request.
		HttpContext requestContext = new BasicHttpContext();
		requestContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		// Many requests can hold the read lock together, but while one is held setReadTimeout
		// cannot shut down the client read on the next line.
		clientLock.readLock().lock();
		try {
			response = httpClient.execute(httpPost, requestContext);
		} finally {
			clientLock.readLock().unlock();
		}

		return response;
	}
	
	/**
	 * A positive value rebuilds the whole client with the new socket timeout, repeating the static
	 * settings, and returns that value. Zero or a negative value changes nothing and returns the
	 * current timeout. For example, 30000 returns 30000, and a later call with -1 also returns
	 * 30000.
	 */
	@Override
	public final int setReadTimeout (int iTimeOut){
		    HttpParams httpParams;
		    if( iTimeOut > 0 ) {
		        readTimeout = iTimeOut; 
				httpParams = new BasicHttpParams();
				HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
				HttpProtocolParams.setUseExpectContinue(httpParams, false);
				ConnManagerParams.setMaxTotalConnections(httpParams, maxTotalConnections);
				ConnPerRouteBean connPerRoute = new ConnPerRouteBean(5);
				ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);

				HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
				HttpConnectionParams.setSoTimeout(httpParams, readTimeout);

				KeyStore trustStore = null;
				try {
					trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
					trustStore.load(null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
		 
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), httpPort));
				schemeRegistry.register(new Scheme("https", SSLSocketFactory
						.getSocketFactory(), 443));

				ClientConnectionManager ccm = new ThreadSafeClientConnManager(
						httpParams, schemeRegistry);

		        httpContext  = new BasicHttpContext();
		        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		        
				// The new client reuses the shared cookieStore so the session cookies carry over;
				// its keep-alive strategy holds a reference to this connector.
				AbstractHttpClient newClient = new DefaultHttpClient(ccm, httpParams);
				newClient.setKeepAliveStrategy(new OwnedKeepAliveStrategy(this));
		        
				newClient.setCookieStore(cookieStore);
				// The write lock waits until every execute holding the read lock has finished,
				// then swaps the reference and closes the old pool's connections.
				clientLock.writeLock().lock();
				try {
					HttpClient oldClient = httpClient;
					httpClient = newClient;
					oldClient.getConnectionManager().shutdown();
				} finally {
					clientLock.writeLock().unlock();
				}
		    }

			// Logs the resulting timeout next to the requested one, so an ignored non-positive
			// request shows up as differing values.
			Logger.logInfo(logTag,"setReadTimeOut : " + readTimeout + "  " + iTimeOut);
		    return readTimeout;
	}
	/**
	 * Expects a JSONObject with a requestURL string. A ClassCastException, a JSONException for a
	 * missing key, or an IOException from postRequest is printed and then rethrown unchanged. The
	 * HttpResponse is returned as Object.
	 */
	@Override
	public final Object send(Object params) throws JSONException {
		HttpResponse response = null;
		try {
	        JSONObject event = ((JSONObject)params);
			if ( Logger.level < 4 ) {
				Logger.logInfo(logTag,"requestURL::" + event.getString("requestURL"));
			}
			response = postRequest(event.getString("requestURL"), event);	
			HeaderIterator responseHeaderIterator = response.headerIterator();
    		while(responseHeaderIterator.hasNext()) {
    			Header header = responseHeaderIterator.nextHeader();
    			if ( Logger.level < 3 ) {
    			   Logger.logInfo(logTag,"responseHeader::" + header.getName());
			       // Set-Cookie values are masked; other response header values are logged in full
			       // at levels below 3.
			       Logger.logInfo(logTag,"value::" + (header.getName().toLowerCase().startsWith("set-cookie") ? "****" : header.getValue()));
    			}
    	    }
		} catch ( Exception e ) {
			e.printStackTrace();
			throw HttpConnector.<RuntimeException>rethrow(e);
		}

		return response;
	}

	/**
	 * Every client shares cookieStore, so this returns the same cookies whichever client is
	 * current.
	 */
	@Override
	public final List getCookies2(){
        CookieStore cookieStore2 = ((AbstractHttpClient)httpClient).getCookieStore();
        java.util.List cookies = cookieStore2.getCookies();
        Logger.logInfo(logTag,"cookieSize::" + cookies.size());
        for (int i = 0; i < cookies.size(); i++){
        	if(((Cookie)cookies.get(i)).getName().equals("JSESSIONID")){
        	}
        }
        return cookies;		
	}

    /**
     * Static, so the language applies to requests from every HttpConnector from the next POST on.
     */
    @Override
    public final void setLanguage(String curLang) {
    	HttpConnector.language = curLang;
    }
    
}
