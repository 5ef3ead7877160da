/*
 * Reports the device's connectivity as a small JSON object and passes back the callback name the
 * caller supplied. Any failure, such as request data without a "param" object, becomes an error
 * Response that carries the exception.
 */
package com.galvetia.hsmart.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkStatusTask extends HttpRequestTask {
	private final String logTag = this.toString();

	/**
	 * Builds a JSON object with keys "activate" (the lower-cased type name of the active network,
	 * or empty), "wifi" and "mobile". The last two are each either "connected" or "disconnected".
	 */
	private static JSONObject buildNetworkStatus(Request request) {
		ConnectivityManager cm = (ConnectivityManager) request.getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo tNetworkInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wNetworkInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo ActiveNetworkInfo = cm.getActiveNetworkInfo();
		JSONObject mObj = new JSONObject();
		String wifiStatus;

		wifiStatus = wNetworkInfo.isConnected() ? "connected"
				: "disconnected";

		// For an active Wi-Fi network the type name "WIFI" becomes "wifi". When there is no active
		// network, the value is an empty string.
		String tempActive = ActiveNetworkInfo == null ? "" : ActiveNetworkInfo
				.getTypeName().toLowerCase();
		// A device without mobile network info gets reported as "disconnected" rather than
		// failing.
		String tempMobile = tNetworkInfo != null && tNetworkInfo.isConnected() ? "connected"
				: "disconnected";

		try {
			mObj.put("activate", tempActive);
			mObj.put("wifi", wifiStatus);
			mObj.put("mobile", tempMobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mObj;
	}

	private Response buildResponse() {
		Response response = new Response();

		Request request = getListener();

		String callbackStr = "";
		try {
			JSONObject jsonParam = (((JSONObject) request.getData())
					.getJSONObject("param"));
			// Without a "callback" key, the callback stays an empty string.
			if (jsonParam.has("callback"))
				callbackStr = jsonParam.getString("callback");
			response.setData(buildNetworkStatus(request));
			response.setCallback(callbackStr);
			Logger.logInfo(logTag,
					"response" + "::" + "false");
			response.setError(false);
		} catch (Exception e) {
			e.printStackTrace();

			response.setError(true);
			response.setData(e);
		}
		Logger.logInfo(logTag, "requestListener" + "::"
				+ request.getListener());
		response.setRequest(request);

		setResponse(response);
		return response;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return buildResponse();
	}

}
