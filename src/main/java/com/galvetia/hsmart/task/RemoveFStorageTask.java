/*
 * Removes the keys listed in param.data from the shared web config preferences and commits. It
 * then posts FStorageUpdateRunnable so the page's FStorage copy matches what is stored. The
 * response carries only the request.
 */
package com.galvetia.hsmart.task;

import android.content.SharedPreferences;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveFStorageTask extends HttpRequestTask {

	private final String tag = this.toString();

	private Response removeFStorage() {

		Request request = getListener();

		Response response = new Response();

		JSONObject reqData = (JSONObject) request.getData();

		try {
			JSONObject param = reqData.getJSONObject("param");

			JSONArray array = param.getJSONArray("data");

			SharedPreferences prefs = Smart2ProcessController.webConfigPrefs;
			SharedPreferences.Editor editor = prefs.edit();
			// Keys that are not present are ignored; an empty array commits no change but still
			// refreshes the page.
			for (int idx = 0; idx < array.length(); idx++) {
				String data_key = array.getString(idx);

				editor.remove(data_key);
			}

			// If a key fails to parse partway through the loop, the exception skips this commit,
			// so none of the staged removals are committed here.
			editor.commit();

			if (request.getActivity().webView != null) {
				// WebView calls must run on the UI thread, so the refresh is posted rather than
				// run from this background task.
				request.getActivity().runOnUiThread(new FStorageUpdateRunnable(this, request, prefs));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.logInfo(tag, "Remove FSTORAGE");

		Logger.logInfo(tag, "srcActivity::"
				+ request.getActivity());

		response.setRequest(request);

		setResponse(response);

		return response;
	}

	@Override
	protected Object doInBackground(Object... requests) {
		return removeFStorage();
	}
}
