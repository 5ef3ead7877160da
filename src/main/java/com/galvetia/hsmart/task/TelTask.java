/*
 * Strips hyphens from param.number and opens the dialer with a tel: URI via ACTION_DIAL, which
 * needs no call permission; the response only echoes the request.
 */
package com.galvetia.hsmart.task;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the dialer with the "number" from param; the call is not placed here.
 */
public class TelTask extends HttpRequestTask {
	private final String tag = this.toString();

	@Override
	protected Object doInBackground(Object... params) {
		return dialNumber();
	}

	private Response dialNumber() {
		Request srcActivity = this.getListener();
		Response result = new Response();
		JSONObject json = (JSONObject) srcActivity.getData();
		try {
			String number = json.getJSONObject("param").getString("number");
			// Only hyphens are removed: "010-1234-5678" becomes tel:01012345678, while spaces and
			// parentheses stay.
			Uri uri = Uri.parse("tel:" + number.replaceAll("-", ""));
			srcActivity.getActivity().startActivity(new Intent(Intent.ACTION_DIAL, uri));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

		Logger.logInfo(tag, "CALL TEL");
		result.setRequest(srcActivity);
		setResponse(result);
		return result;
	}
}
