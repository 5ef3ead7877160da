/*
 * Sends the request and, when the response header's "result" is true, builds a modal Intent for
 * the target page. The whole response is passed to that page as the "data" string. It also copies
 * "callback", "orientation", "method" and "target_page_param" from the request's "param" when
 * present. A false result or any exception yields an error Response instead. The Response is then
 * tied to its request and stored with setResponse.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONObject;

public class ResultPageTask extends HttpRequestTask {
	private final String logTag = toString();

	@Override
	protected Object doInBackground(Object[] params) {
		return process();
	}

	private Response process() {
		Response response = new Response();
		Request request = getListener();

		try {
			JSONObject responseJson = sendRequest(request);
			Logger.logInfo(logTag, "response::" + responseJson);

			JSONObject header = responseJson.getJSONObject("header");
			Logger.logInfo(logTag, "header::" + header);

			if (header.getBoolean("result")) {
				response.setError(false);
				Logger.logInfo(logTag, "response::success");

				Intent intent = new Intent(request.getActivity(),
						request.getTargetClass());
				intent.putExtra("modal", true);
				intent.putExtra("trCode", request.getPageId());
				intent.putExtra("targetPage", request.getCallbackName());
				intent.putExtra("data", responseJson.toString());

				// A request without a "param" object throws here after the result check, and the
				// whole call becomes an error response.
				JSONObject body = ((JSONObject)request.getData()).getJSONObject("param");
				if (body.has("callback")) {
					intent.putExtra("callback",body.getString("callback"));
				}
				if (body.has("orientation")) {
					intent.putExtra("orientation",body.getString("orientation"));
				}
				if (body.has("method")) {
					intent.putExtra("method",body.getString("method"));
				}
				if (body.has("target_page_param")) {
					intent.putExtra("target_page_param",body.getString("target_page_param"));
				}

				response.setIntent(intent);

				// cancel() is called only on the success path, after the Intent is in the
				// Response.
				response.cancel();
			} else {
				Logger.logInfo(logTag, "result::false");
				response.setError(true);
				response.setData(responseJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setData(e);
		}

		Logger.logInfo(logTag, "requestListener::" + request.getListener());

		response.setRequest(request);
		setResponse(response);

		return response;
	}

}
