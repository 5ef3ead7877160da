/*
 * Calls the success JavaScript function stored on the owning StreamImageTask, reading the owner's
 * fields when it runs. When the owner's type field equals one specific value, nothing is loaded.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;

final class SuccessScriptRunnable implements Runnable {

	private StreamImageTask owner;
	private Request request;

	SuccessScriptRunnable(StreamImageTask owner, Request request) {
	    this.owner = owner;
	    this.request = request;
	}

	@Override
	public final void run() {
		if ( !owner.type.equals("innisfree") ) {
			request.getActivity().webView.loadUrl("javascript:" + owner.successCallback + "()");
		}		
	}
}
