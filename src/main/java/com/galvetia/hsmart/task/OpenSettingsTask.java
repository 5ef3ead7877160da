/*
 * Opens a system settings screen chosen by the "action" value in "param". The value "wifi" or
 * "bluetooth" maps to a fixed constant, a full "android.settings." action passes through
 * unchanged, and anything else gets that prefix added. After success, or after a JSON or
 * missing-activity error, a Response holding the request is set and returned.
 */
package com.galvetia.hsmart.task;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenSettingsTask extends HttpRequestTask {
	private final String tag = this.toString();

	@Override
	protected Object doInBackground(Object... params) {

		return openSettings();
	}

	private Response openSettings() {

		Request srcActivity = this.getListener();
		Response result = new Response();
		JSONObject json = (JSONObject) srcActivity.getData();
		// Starts as an empty string so that the log line after the try block has a value even when
		// the "action" lookup fails.
		String action = "";
		try {
			action = json.getJSONObject("param").getString("action");
			/**
			 * Prefix(android.settings.)가 붙지 않더라도 원하는 Settings로 이동할 수
			 * 있도록 처리
			 */
			if (action.equals("wifi")) { // WIFI Setting
				srcActivity.getActivity().startActivity(
				        new Intent(Settings.ACTION_WIFI_SETTINGS));
			} else if (action.equals("bluetooth")) { // BLUETOOTH Setting
				srcActivity.getActivity().startActivity(
				        new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
			} else if (action.startsWith("android.settings.") == true) {

				srcActivity.getActivity().startActivity(
				        new Intent(action));
			} else {
				// Matching is case-sensitive, so "WIFI" is not caught above; it becomes
				// "android.settings.WIFI". For example, "LOCATION_SOURCE_SETTINGS" becomes
				// "android.settings.LOCATION_SOURCE_SETTINGS".
				action = "android.settings." + action;
				Logger.logInfo(tag, action);
				srcActivity.getActivity().startActivity(
				        new Intent(action));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

		Logger.logInfo(tag, "CALL SETTINGS " + action);

		Logger.logInfo(tag, "srcActivity::" + srcActivity.getActivity());
		result.setRequest(srcActivity);
		setResponse(result);
		return result;
	}
}
