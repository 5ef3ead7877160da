/*
 * Calls the named JavaScript function with no arguments by loading a "javascript:" URL into the
 * activity's web view. For example, callback "onFail" loads "javascript:onFail()". CallServiceTask
 * posts it to the UI thread.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;

final class ErrorCallbackRunnable implements Runnable {

	private CallServiceTask owner;
	private Request request;
	private String callback;

	ErrorCallbackRunnable(CallServiceTask owner, Request request,
            String callback) {
	    this.owner = owner;
	    this.request = request;
	    this.callback = callback;
	}

	@Override
	public final void run() {
		request.getActivity().webView.loadUrl("javascript:" + callback + "()");
	}
}
