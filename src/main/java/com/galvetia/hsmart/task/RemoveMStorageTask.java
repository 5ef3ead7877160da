/*
 * Removes the keys listed in param.data from the process-wide map
 * Smart2ProcessController.sharedValues. When a WebView exists, it posts MStorageUpdateRunnable to
 * the UI thread to resend the map to the page.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveMStorageTask extends HttpRequestTask {

	private final String tag = this.toString();

	private Response removeMStorage() {
		Request request = getListener();

		Response response = new Response();

		JSONObject reqData = (JSONObject) request.getData();
		try {
			JSONObject param = reqData.getJSONObject("param");

			JSONArray array = param.getJSONArray("data");

			Map shareValues = Smart2ProcessController.sharedValues;
			for (int idx = 0; idx < array.length(); idx++) {

				String data_key = array.getString(idx);

				// Each removal takes effect at once, so if a later key fails to parse, the earlier
				// keys stay removed and the page is not refreshed.
				shareValues.remove(data_key);
			}

			// Posted because the WebView must be driven from the UI thread.
			if (request.getActivity().webView != null) {
				request.getActivity().runOnUiThread(new MStorageUpdateRunnable(this, request, shareValues));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.logInfo(tag, "Remove MSTORAGE");

		Logger.logInfo(tag, "srcActivity::"
				+ request.getActivity());

		response.setRequest(request);

		setResponse(response);

		return response;
	}

	@Override
	protected Object doInBackground(Object... requests) {
		return removeMStorage();
	}
}
