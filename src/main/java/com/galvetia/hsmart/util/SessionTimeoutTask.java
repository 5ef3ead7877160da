/*
 * Tells the page in the activity's web view that the session has timed out by calling its
 * onSessionTimeout JavaScript function; it does nothing when the web view is null.
 */
package com.galvetia.hsmart.util;

import com.galvetia.hsmart.core.view.BaseActivity;

final class SessionTimeoutTask implements Runnable {
	private SessionTimeoutReceiver receiver;
	private BaseActivity activity;
	
	/**
	 * Constructor
	 */
	SessionTimeoutTask(SessionTimeoutReceiver receiver, BaseActivity activity) {
		this.receiver = receiver;
		this.activity = activity;
	}
	
	/**
	 * 웹뷰의 세션 타임아웃 스크립트를 호출한다.
	 */
	@Override
	public final void run() {
		if(this.activity.webView != null)
			this.activity.webView.loadUrl("javascript:onSessionTimeout()");
	}
}
