// Stand-in for the market API library's MarketSession: login and protobuf requests over HTTP.
package com.gc.android.market.api;

import com.gc.android.market.api.model.Market;
import com.google.protobuf.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Session with the app market: logs an account in, queues requests with their callbacks and
 * sends them together in flush(). The server's base URL comes from the "market.url" system
 * property; login posts to {base}/login and flush to {base}/api.
 */
public class MarketSession {

	public static final String URL_PROPERTY = "market.url";

	/**
	 * Gets the context and the payload of one answered request (an AppsResponse for an
	 * AppsRequest).
	 */
	public interface Callback {
		void onResult(Market.ResponseContext context, Object response);
	}

	private final Market.RequestContext.Builder context = Market.RequestContext.newBuilder();
	private final List<Market.Request.RequestGroup> requests = new ArrayList<Market.Request.RequestGroup>();
	private final List<Callback> callbacks = new ArrayList<Callback>();

	public void setLocale(Locale locale) {
		context.setUserLanguage(locale.getLanguage());
		context.setUserCountry(locale.getCountry());
	}

	public Market.RequestContext.Builder getContext() {
		return context;
	}

	/**
	 * Signs the account in and keeps the token the server gives. A refused login throws, so
	 * nothing is sent without a token.
	 */
	public void login(String email, String password) throws IOException {
		String form = "email=" + URLEncoder.encode(email, "UTF-8")
				+ "&password=" + URLEncoder.encode(password, "UTF-8");
		String answer = new String(post("/login", "application/x-www-form-urlencoded",
				form.getBytes("UTF-8")), "UTF-8");
		for (String line : answer.split("\n")) {
			if (line.startsWith("Auth=")) {
				context.setAuthSubToken(line.substring(5).trim());
				return;
			}
		}
		throw new IOException("login failed: " + answer);
	}

	public void append(Message request, Callback callback) {
		Market.Request.RequestGroup.Builder group = Market.Request.RequestGroup.newBuilder();
		if (request instanceof Market.AppsRequest) {
			group.setAppsRequest((Market.AppsRequest) request);
		} else {
			throw new IllegalArgumentException("unsupported request: " + request.getClass().getName());
		}
		requests.add(group.build());
		callbacks.add(callback);
	}

	/**
	 * Sends every queued request in one call and hands each answer group, in order, to the
	 * callback appended with its request.
	 */
	public void flush() throws IOException {
		Market.Request request = Market.Request.newBuilder().setContext(context)
				.addAllRequestGroup(requests).build();
		List<Callback> pending = new ArrayList<Callback>(callbacks);
		requests.clear();
		callbacks.clear();

		Market.Response response = Market.Response.parseFrom(
				post("/api", "application/x-protobuf", request.toByteArray()));
		for (int i = 0; i < pending.size() && i < response.getResponseGroupCount(); i++) {
			Market.Response.ResponseGroup group = response.getResponseGroup(i);
			pending.get(i).onResult(group.getContext(),
					group.hasAppsResponse() ? group.getAppsResponse() : null);
		}
	}

	private static byte[] post(String path, String contentType, byte[] body) throws IOException {
		String base = System.getProperty(URL_PROPERTY);
		if (base == null) {
			throw new IOException("no market server set (" + URL_PROPERTY + ")");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", contentType);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("market server answered " + status + " for " + path);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
