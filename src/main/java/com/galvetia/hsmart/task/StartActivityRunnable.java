/*
 * Starts the Intent prepared by LaunchMainTask from the request's activity on the UI thread, with
 * a zoom transition.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.util.ResourceUtil;

final class StartActivityRunnable implements Runnable {
	private LaunchMainTask _task;
	private Request request;
	private Intent mIntent;

	StartActivityRunnable(LaunchMainTask paramLaunchMainTask,
			Request paramRequest, Intent paramIntent) {
		this._task = paramLaunchMainTask;
		this.request = paramRequest;
		this.mIntent = paramIntent;
	}

	public final void run() {
		this.request.getActivity().startActivity(this.mIntent);
		// The zoom_enter and zoom_exit animations are found by name in the anim resources.
		// overridePendingTransition must come right after startActivity to apply to that
		// transition.
		this.request.getActivity().overridePendingTransition(
				ResourceUtil.getResourceId(this.request.getActivity(), "anim",
						"zoom_enter"),
				ResourceUtil.getResourceId(this.request.getActivity(), "anim",
						"zoom_exit"));
	}
}
