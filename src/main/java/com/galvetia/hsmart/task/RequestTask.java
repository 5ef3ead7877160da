/*
 * Runs a server request for a page, or builds a navigation intent when the request's page id is
 * empty. For server requests it sets the HTTP handler's language from the default locale and sends
 * the request through sendRequest. The response is marked as an error when header.result is false
 * or anything throws.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.logging.Logger;

import java.util.Locale;

import org.json.JSONObject;

public class RequestTask extends HttpRequestTask {

	private final String tag = this.toString();

	private Response performRequest() {
		Response response = new Response();

		Request request = getListener();

		long start = System.currentTimeMillis();
		// An empty page id means navigation only: there is no network call, and the callback name
		// becomes the intent's targetPage extra.
		if (request.getPageId().equals("")) {
			// moveToPage
			Intent intent = new Intent(request.getActivity(),
					request.getTargetClass());
			intent.putExtra("targetPage", request.getCallbackName());
			response.setIntent(intent);

			Logger.logInfo(tag, "requestListener::"
					+ request.getListener());

			response.setError(false);
		} else {
			try {
				// set callback
				JSONObject param = ((JSONObject) request.getData())
						.getJSONObject("param");
				if (param.has("callback")) {
					String callback = ((JSONObject) request.getData())
							.getJSONObject("param").getString("callback");
					response.setCallback(callback);
				}

				ProtocolRegistry protocolRegistry = ProtocolRegistry.getInstance();

				// Locale.toString gives forms such as "en_US", which is what the handler receives.
				Locale currentLocale = Locale.getDefault();
				String defaultLocale = currentLocale.toString();
				protocolRegistry.getHandler("http").setLanguage(defaultLocale);
				JSONObject _response = sendRequest(request);

				JSONObject header = _response.getJSONObject("header");

				// The full response and header are logged only while Logger.level is below 4.
				if(Logger.level < 4){
					Logger.logInfo(tag, "response::" + _response);
					Logger.logInfo(tag, "header::" + header);
				}

				// CHECK SUCCESS or FAILED
				if (!header.getBoolean("result")) {
					Logger.logInfo(tag, "result::" + "false");
					response.setError(true);
				}

				// The data is set even when result is false, so callers get the server's reply
				// alongside the error flag.
				response.setData(_response);
			} catch (Exception e) {
				e.printStackTrace();

				response.setError(true);
				response.setData(e);
			} finally {
				// keep the request from finishing in under 200 ms
				long latency = System.currentTimeMillis() - start;
				// A 50 ms round trip sleeps 150 ms more, while a 250 ms or 0 ms round trip does
				// not sleep. An interrupt ends the wait early without rethrowing.
				if (latency < 200L && latency > 0) {
					try {
						Thread.sleep(200L - latency);
					} catch (InterruptedException e) {
					}
				}
			}

			Logger.logInfo(tag, "requestListener::"
					+ request.getListener());
		}

		response.setRequest(request);

		setResponse(response);

		return response;
	}

	@Override
	protected Object doInBackground(Object... requests) {
		return performRequest();
	}
}
