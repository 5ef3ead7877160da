/*
 * Finishes the request's activity from the background task, requests a garbage collection, logs
 * the stop, and returns null without setting a Response.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.logging.Logger;

public class FinishActivityTask extends HttpRequestTask {
	private final String logTag = toString();

	@Override
	protected Object doInBackground(Object[] params) {
		Request toRequest = getListener();

		Logger.logInfo(logTag, "doInBackground");
		Logger.logInfo(logTag, "srcActivity::" + toRequest.getActivity());

		toRequest.getActivity().finish();
		System.gc();

		Logger.logInfo(logTag, toRequest.getActivity() + "::stopped");
		return null;
	}
}
