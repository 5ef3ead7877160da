/*
 * Opens the SMS composer for the "number" in "param", with "message" filled in as the body. If
 * either key is missing, nothing is launched. Either way, a Response holding the request is set
 * and returned.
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

public class SendSmsTask extends HttpRequestTask {
	private final String tag = this.toString();

	@Override
	protected Object doInBackground(Object... params) {

		return callPhoneNumber();
	}

	private Response callPhoneNumber() {
		
		Request srcActivity = this.getListener();
		Response result = new Response();
		JSONObject json = (JSONObject) srcActivity.getData();
		try {
			String number = json.getJSONObject("param").getString("number");
			String message = json.getJSONObject("param").getString("message");
			
			// Only dashes are removed: "555-0100" becomes "smsto:5550100". Spaces and other
			// characters are kept.
			Uri uri = Uri.parse("smsto:" + number.replaceAll("-", ""));
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			// The body is trimmed of leading and trailing whitespace before it is handed to the
			// messaging app.
			intent.putExtra("sms_body", message.trim());
			srcActivity.getActivity().startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		
		Logger.logInfo(tag, "CALL SMS");

		Logger.logInfo(tag, "srcActivity::" + srcActivity.getActivity());
		result.setRequest(srcActivity);
		setResponse(result);
		return result;
	}
}
