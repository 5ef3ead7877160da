/*
 * Reads no JSON: the target class and callback name go straight from the request into an intent,
 * which is stored on the response together with the modal flag a subclass may set.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

/**
 * Opens target_page in the page class without a server call; the controller starts the intent.
 */
public class ShowWebTask extends HttpRequestTask {

	private final String tag = toString();

	protected boolean modal = false;

	@Override
	protected Object doInBackground(Object... params) {
		return showPage();
	}

	private Response showPage() {
		Request request = getListener();
		Response response = new Response();

		Intent intent = new Intent(request.getActivity(), request.getTargetClass());
		// The callback name doubles as the targetPage extra and is logged under that label below.
		intent.putExtra("targetPage", request.getCallbackName());
		intent.putExtra("modal", modal);
		response.setIntent(intent);

		Logger.logInfo(tag, "targetPage::" + request.getCallbackName());
		response.setRequest(request);
		setResponse(response);
		return response;
	}
}
