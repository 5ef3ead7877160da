/*
 * Prepares a page move from the request's param object. The target page is set on the response,
 * and the callback, message, orientation, method and target page parameters are copied as extras
 * onto the current activity's intent. Nothing is copied when target_page is absent. Any exception
 * marks the response as an error and stores the exception as its data.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONObject;

public class MoveToPageTask extends HttpRequestTask {

	private final String tag = this.toString();

	private Response moveToPage() {
		Response response = new Response();
		Request request = getListener();

		String callback = null;

		JSONObject reqData = (JSONObject) request.getData();
		try {
			JSONObject param = reqData.getJSONObject("param");

			if (param.has("callback")) {// set callback
				callback = param.getString("callback");
			}

			if (param.has("target_page")) {// set targetPage
				response.setTargetPage(param.getString("target_page"));

				request.getActivity()
						.getIntent()
						.putExtra("target_page",
								param.getString("target_page"));

				Intent intent = request.getActivity().getIntent();

				// The response callback is blanked, and the real name travels only as the intent's
				// callback extra.
				if (param.has("callback")) {
					response.setCallback("");
					intent.putExtra("callback", callback);
				}

				// A missing message becomes an empty data extra, and dataKey is always empty.
				intent.putExtra("data",
						param.has("message") ? param.getString("message") : "");
				if (param.has("orientation")) {
					intent.putExtra("orientation",
							param.getString("orientation"));
				}
				intent.putExtra("dataKey", "");
				if (param.has("method")) {
					intent.putExtra("method", param.getString("method"));
				}

				if (param.has("target_page_param")) {// target Param에 대해...
					intent.putExtra("target_page_param", param.getString("target_page_param"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			response.setError(true);
			response.setData(e);
		}

		Logger.logInfo(tag, "requestListener::"
				+ request.getListener());

		response.setRequest(request);

		setResponse(response);

		return response;
	}

	@Override
	protected Object doInBackground(Object... requests) {
		return moveToPage();
	}
}
