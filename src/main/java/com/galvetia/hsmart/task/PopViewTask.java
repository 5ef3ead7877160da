/*
 * Closes the current activity and gives its caller a RESULT_OK Intent with "action" set to
 * "POP_VIEW". It also copies "callback" and "message" from "param" when they are present. A JSON
 * error only drops those extras, and the activity still closes. The method returns null and sets
 * no Response.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PopViewTask extends HttpRequestTask {
	@Override
	protected Object doInBackground(Object[] params) {
		return process();
	}

	private Response process() {
		Response response = new Response();
		Request request = getListener();
		
		Intent data = new Intent();
		try {
			JSONObject eaiMessage = (JSONObject) request.getData();
			if (eaiMessage.has("param")) {
				JSONObject paramJson = eaiMessage.getJSONObject("param");
				if (paramJson.has("callback")) {
					data.putExtra("callback", paramJson.getString("callback"));
				}
				if (paramJson.has("message")) {
					data.putExtra("message", paramJson.getString("message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data.putExtra("action", "POP_VIEW");
		// setResult must come before finish, because the result is sent back only once the
		// activity finishes.
		request.getActivity().setResult(Activity.RESULT_OK, data);
		
		request.getActivity().finish();
		System.gc();
		
		return null;
	}

}
