/*
 * Sends the request and, when the response header's "result" is true, builds an Intent for the
 * request's target page. The full response JSON is not put in the Intent. It is handed to the
 * application controller's registerPending, and only the returned key travels as the "dataKey"
 * extra. A false result or any exception yields an error Response that carries the response JSON
 * or the exception. Either way the Response is linked to its request and stored with setResponse
 * before it is returned.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DataKeyPageTask extends HttpRequestTask {
	private final String logTag = toString();

	@Override
	protected Object doInBackground(Object[] params) {
		return process();
	}

	private Response process() {
		Response response = new Response();
		Request request = getListener();

		// A missing or malformed "param" is ignored here, so callback stays null and the request
		// is still sent.
		String callback = null;
		JSONObject param = null;
		try {
			param = ((JSONObject) request.getData()).getJSONObject("param");
			if (param.has("callback"))
				callback = param.getString("callback");
		} catch (JSONException e) {
		}
		try {
			JSONObject responseJson = sendRequest(request);

			JSONObject header = responseJson.getJSONObject("header");
			if (header.getBoolean("result")) {
				response.setError(false);
				Logger.logInfo(logTag, "response::success");

				Intent intent = new Intent(request.getActivity(),
						request.getTargetClass());
				intent.putExtra("trCode", request.getPageId());
				intent.putExtra("targetPage", request.getCallbackName());
				intent.putExtra("callback", callback);
				// "orientation" is copied only when present, so the target page receives no such
				// extra otherwise.
				if (param.has("orientation"))
					intent.putExtra("orientation", param.getString("orientation"));

				// The application object must be a BaseProcessController, or this cast throws and
				// the task ends as an error response.
				String key = ((BaseProcessController) request.getActivity()
						.getApplication()).registerPending(responseJson
						.toString());
				intent.putExtra("dataKey", key);
				response.setIntent(intent);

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
