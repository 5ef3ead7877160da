/*
 * Parses param.uri and asks the system for an ACTION_VIEW activity; the response only echoes the
 * request, with no data and no error flag in either case.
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
 * Opens the web address in "uri" in the device's browser.
 */
public class ShowWebsiteTask extends HttpRequestTask {
	private final String tag = this.toString();

	@Override
	protected Object doInBackground(Object... params) {
		return showWebsite();
	}

	private Response showWebsite() {
		Request srcActivity = this.getListener();
		Response result = new Response();
		JSONObject json = (JSONObject) srcActivity.getData();
		try {
			Uri uri = Uri.parse(json.getJSONObject("param").getString("uri"));
			srcActivity.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

		Logger.logInfo(tag, "SHOW_WEBSITE");
		result.setRequest(srcActivity);
		setResponse(result);
		return result;
	}
}
