/*
 * Sends a multipart POST built from the request's "param" object. Unless "type" selects raw-URI
 * mode, the base server URL and upload directory are put in front of "uri". Each call builds its
 * own HttpClient, copies cookies from the "http" protocol handler, adds text and file parts, and
 * posts on the calling thread while the activity's progress dialog updates. A non-200 status
 * throws ParseException. On 200 in raw-URI mode, the JSON body is passed to success_callback on
 * the UI thread.
 */
package com.galvetia.hsmart.upload;

import android.app.Activity;
import android.os.Handler;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.exception.ParseException;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.settings.AppConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadServiceImpl extends BaseUploadService {
    private final String TAG = toString();

    /**
     * The pool allows at most 10 connections in total and 5 per route. The connect timeout is 15
     * s, the read timeout 60 s, and plain HTTP uses port 80.
     */
    private static int maxTotalConnections = 10;
    private static int connectTimeout = 15000;
    private static int socketTimeout = 60000;
    private static int httpPort = 80;
    
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates the service instance.
     */
    private Handler handler = new ToastHandler(this);
    

    /**
     * Builds a pooled HTTP/1.1 client with UTF-8 content and the timeouts above. It uses the
     * 5-second keep-alive fallback and has its own cookie store.
     */
    private HttpClient createHttpClient() {

        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // With Expect: 100-continue turned off, the request body is sent at once instead of
        // waiting for the server's interim 100 response.
        HttpProtocolParams.setUseExpectContinue(params, false);
        ConnManagerParams.setMaxTotalConnections(params, maxTotalConnections);

        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(5);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

        HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        HttpConnectionParams.setSoTimeout(params, socketTimeout);

        KeyStore trustStore = null;
        try {
             trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
             trustStore.load(null, null);
        }catch(Exception e) {
            e.printStackTrace();
        }
        
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        BasicCookieStore cookieStore = new BasicCookieStore();
        BasicHttpContext httpContext = new BasicHttpContext();
        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        AbstractHttpClient abstractHttpClient = new DefaultHttpClient(cm, params);
        abstractHttpClient.setKeepAliveStrategy(new KeepAliveStrategy(this));
        abstractHttpClient.setCookieStore(cookieStore);
        HttpClient httpClient = abstractHttpClient;
        return httpClient;
    }
    @Override
    public final void startUpload(Request request) throws ParseException, IOException, JSONException {
        // 전송 대상
    	JSONObject json = ((JSONObject) request.getData()).getJSONObject("param");
    	// "uri" is required; if it is missing, getString throws JSONException out of startUpload
    	// before any client is created.
    	String uploadURL = json.getString("uri");
    	boolean useRawUri = false;
    	
    	String type = "";
    	if (json.has("type")) {
            type = json.getString("type");
        }
    	
    	if (type.equals("innisfree")) {
    		useRawUri =true;
    	} else { 
    		uploadURL = AppConfig.getServerBaseUrl() + AppConfig.uploadDir + uploadURL;
    	}
    	Logger.logInfo(TAG, "uploadURL: " + uploadURL);

        HttpPost httpPost = null;
        // A new client is built for each call. The finally block shuts down its connection
        // manager, so no connection outlives this upload, even when reading the JSON fails.
        HttpClient httpClient = createHttpClient();
        try {
        String callback = "";
        JSONArray data = json.getJSONArray("data");
        JSONArray streamData = json.getJSONArray("stream_data");
        httpPost = new HttpPost(uploadURL);
        // Each stored cookie becomes its own Cookie header carrying only name=value; attributes
        // such as domain or path are not sent.
        List<Cookie> cookies = ProtocolRegistry.getInstance().getHandler("http").getCookies2();
        int n = 0;
        
        while (n < cookies.size()) {
            httpPost.addHeader("Cookie", cookies.get(n).getName() + "=" + cookies.get(n).getValue());
            n++;
        }
        ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(
                new ServiceProgressListener(this, request));
        // Each "data" element must have "name" and "value" strings, which are sent as UTF-8 text
        // parts in array order.
        for (int i = 0; i < data.length(); i++) {
            JSONObject value = data.getJSONObject(i);
            
        	String key = value.getString("name");
        	String val = value.getString("value");
        	
            reqEntity.addPart(key, new StringBody(val, Charset.forName("UTF-8")));
        }
        // Each stream_data entry adds three parts: "name" holding the uid, "file_name" holding the
        // file name, and the file read from the "file_id" path under the uid as part name. Several
        // entries therefore repeat the "name" and "file_name" parts.
        for (int j = 0; j < streamData.length(); j++) {
            JSONObject value = streamData.getJSONObject(j);
            
            String strUid = value.getString("uid");
            String strFileName = value.getString("file_name");
            String strFilePath = value.getString("file_id");
            
            reqEntity.addPart("name", new StringBody(strUid, Charset.forName("UTF-8")));
            reqEntity.addPart("file_name", new StringBody(strFileName, Charset.forName("UTF-8")));
            reqEntity.addPart(strUid, new FileBody(new File(strFilePath)));
            
        }
        httpPost.setEntity(reqEntity);
        // This call blocks until the response arrives. The progress listener fires on this thread
        // while the entity is being written.
        HttpResponse httpResponse = httpClient.execute(httpPost);
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        Logger.logInfo(TAG, "status code = " + statusCode);
        if (statusCode == 200) {
            HttpEntity responseEntity = httpResponse.getEntity();
            String responseString = EntityUtils.toString(responseEntity);
            if (useRawUri) {
            	Logger.logInfo(TAG, "param : "+json.toString());
                if (json.has("success_callback")) {
                    // 콜백스크립트 실행
                	Logger.logInfo(TAG, "success_callback : " + json.getString("success_callback"));
                    callback = json.getString("success_callback");
                    // The response body must be a JSON object; otherwise JSONException is thrown
                    // out of startUpload and the callback is skipped.
                    JSONObject callbackJson = new JSONObject(responseString);
                    
                    Runnable myRunnable = new ScriptCallbackRunnable(this, request,callback, callbackJson);
                    Activity activity = request.getActivity();
                    // The web view call is posted to the UI thread with runOnUiThread, because
                    // Android only lets a WebView be touched from that thread.
                    activity.runOnUiThread(myRunnable);
                }
            }
        } else {
            // Any status other than 200 ends the upload with this exception, and no page callback
            // runs.
            throw new ParseException("Http Error " + statusCode);
        }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    
}
