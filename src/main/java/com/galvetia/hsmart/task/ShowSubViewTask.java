/*
 * Builds a SubViewActivity intent from the request's param and stores it in the response; a
 * subclass sets modal in its constructor, before doInBackground runs.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.view.SubViewActivity;

import org.json.JSONObject;

/**
 * Opens target_page in SubViewActivity with the extras it reads; the controller starts the intent.
 */
public class ShowSubViewTask extends HttpRequestTask {

	private final String tag = toString();

	protected boolean modal = false;

	@Override
	protected Object doInBackground(Object... params) {
		return showView();
	}

	private Response showView() {
		Request request = getListener();
		Response response = new Response();

		Intent intent = new Intent(request.getActivity(), SubViewActivity.class);
		try {
			JSONObject param = ((JSONObject) request.getData()).getJSONObject("param");
			// Missing keys fall back to defaults: "" for page, title and callback, "[]" for
			// buttons, "{}" for data, and a 200 x 100 size.
			intent.putExtra("target_page", param.optString("target_page"));
			intent.putExtra("title", param.optString("title"));
			intent.putExtra("callback", param.optString("callback"));
			intent.putExtra("buttons", param.optString("buttons", "[]"));
			intent.putExtra("width", param.optInt("width", 200));
			intent.putExtra("height", param.optInt("height", 100));
			intent.putExtra("data", param.optString("data", "{}"));
			intent.putExtra("modal", modal);
			response.setIntent(intent);
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setData(e);
		}

		Logger.logInfo(tag, "srcActivity::" + request.getActivity());
		response.setRequest(request);
		setResponse(response);
		return response;
	}
}
