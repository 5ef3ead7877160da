/*
 * Reads the settings named in the request's "system_properties" array. It returns them with the
 * caller's callback name in a JSON object holding the requested names and a "values" map.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.provider.Settings;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemPropertiesTask extends HttpRequestTask {
	private final String logTag = this.toString();

	private Response buildResponse() {
		Request request = getListener();
		Response response = new Response();

		JSONObject jsonData = ((JSONObject) request.getData());
		JSONObject resultJson;
		String callbackStr = "";
		resultJson = new JSONObject();

		try {
			Activity activity = request.getActivity();
			JSONObject jsonParam = jsonData.getJSONObject("param");
			callbackStr = jsonParam.getString("callback");
			JSONArray systemProperties = jsonParam
					.getJSONArray("system_properties");

			JSONObject values = new JSONObject();
			resultJson.put("system_properties", systemProperties);
			resultJson.put("values", values);

			// The aliases "autotime_checked" and "gps_status" are mapped to the matching Settings
			// constants for the lookup. The result is still keyed by the name the caller sent.
			for (int i = 0; i < systemProperties.length(); i++) {
				String key = systemProperties.getString(i);
				if (key.equals("autotime_checked"))
					key = Settings.System.AUTO_TIME;
				else if (key.equals("gps_status"))
					key = Settings.Secure.LOCATION_PROVIDERS_ALLOWED;

				// Every key, including the Secure constant, is read through
				// Settings.System.getString.
				String value = Settings.System.getString(
						activity.getContentResolver(), key);

				JSONObject valueObj = new JSONObject();
				// A found value gives {"result":true,"data":value}, and a missing one gives
				// {"result":false,"data":""}.
				valueObj.put("result", value != null);
				valueObj.put("data", value == null ? "" : value);
				values.put(systemProperties.getString(i), valueObj);
			}

			Logger.logInfo(logTag, resultJson.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		response.setData(resultJson);
		response.setCallback(callbackStr);

		response.setRequest(request);

		setResponse(response);
		return response;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return buildResponse();
	}

}
