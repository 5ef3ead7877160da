/*
 * Opens the main page, on the background thread, of the app whose page classes are registered on
 * the Smart2ProcessController Application. The activity start and its zoom transition are posted
 * to the UI thread through StartActivityRunnable. doInBackground returns null, so this task
 * produces no Response.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.logging.Logger;

public class LaunchMainTask extends HttpRequestTask {
	private final String logTag = this.toString();

	@Override
	protected Object doInBackground(Object... params) {
		Logger.logInfo(logTag, "" + "doInBackground");
		Request request = getListener();

		final Intent mIntent;
		Class<?> oControllerClass;

		Smart2ProcessController controller = (Smart2ProcessController) request
				.getActivity().getApplication();

		oControllerClass = (Class<?>) controller
				.getPageClass(Smart2ProcessController.mainActivityKey);
		mIntent = new Intent(request.getActivity(), (Class<?>) oControllerClass);

		// With CLEAR_TOP and SINGLE_TOP, an existing main activity in the task is reused and the
		// activities above it are finished, rather than a second copy being stacked.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		request.getActivity().runOnUiThread(
				new StartActivityRunnable(this, request, mIntent));
		return null;
	}

}
