/*
 * Receives the Response posted by LogoutConfirmListener and starts that Response's intent from the
 * request's activity, using a fade transition.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

final class LogoutHandler extends Handler {
	private LogoutTask _task;

	LogoutHandler(LogoutTask paramLogoutTask) {
		this._task = paramLogoutTask;
	}

	public final void handleMessage(Message message) {

		Logger.logInfo(this._task.logTag,
				"Handle Message [thread]: "
						+ Thread.currentThread().getName());
		Logger.logInfo(this._task.logTag, "Handle Message [what]: "
				+ message.what);
		Logger.logInfo(this._task.logTag, "Handle Message [obj]: "
				+ message.obj);

		// obj must be a Response whose request carries an activity and whose intent is set. Any
		// other message here would throw.
		Response response = (Response) message.obj;
		Activity currentActivity = response.getRequest().getActivity();
		currentActivity.startActivity(response.getIntent());
		currentActivity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
