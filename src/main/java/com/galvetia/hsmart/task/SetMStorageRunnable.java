/*
 * Runs on the UI thread and assigns the given JSON text to the MStorage property of a page-global
 * object by loading a javascript: URL into the activity's WebView. The text is pasted in as is, so
 * it must be a valid JavaScript expression.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;

final class SetMStorageRunnable implements Runnable
{
	@Override
	public final void run() {
		activity.getActivity().webView.loadUrl("javascript:bizMOB.MStorage = " + script);

	}

	SetMStorageRunnable(SetMStorageTask paramSetMStorageTask, Request paramRequest, String paramString) {
		this.task = paramSetMStorageTask;
		this.activity = paramRequest;
		this.script = paramString;
	}

	private SetMStorageTask task;
	private Request activity;
	private String script;
}
