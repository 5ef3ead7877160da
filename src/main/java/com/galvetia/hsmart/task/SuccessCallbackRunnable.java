/*
 * Loads "javascript:<callback>()" into the request activity's web view to invoke the success
 * function named by CallServiceTask. CallServiceTask posts it to the UI thread only when webView
 * is non-null.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;

final class SuccessCallbackRunnable implements Runnable {

	private CallServiceTask owner;
	private Request request;
	private String callback;

	SuccessCallbackRunnable(CallServiceTask owner, Request request,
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
