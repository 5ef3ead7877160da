/*
 * Android Handler used by LogoutTask2: it takes the Response from each message's obj and starts
 * the intent it carries from the request's activity. It then applies the platform fade-in and
 * fade-out transition. The message's what value is only logged. obj must be a Response whose
 * request has an activity, or the cast or the lookups fail.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

final class DispatchHandler extends Handler {

	private LogoutTask2 owner;

	DispatchHandler(LogoutTask2 owner) {
	    super();
	    this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		Logger.logInfo(owner.tag, "Handle Message [thread]: " + Thread.currentThread().getName());
		Logger.logInfo(owner.tag, "Handle Message [what]: " + msg.what);
		Logger.logInfo(owner.tag, "Handle Message [obj]: " + msg.obj);
		
		Response response = (Response) msg.obj;
		Activity activity = response.getRequest().getActivity();
		activity.startActivity(response.getIntent());
		
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
