/*
 * Runs on the UI thread and assigns the given JSON text to the FStorage property of a page-global
 * object by loading a javascript: URL into the activity's WebView. The text is pasted in as is, so
 * it must be a valid JavaScript expression.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;

final class SetFStorageRunnable implements Runnable
{
	@Override
	public final void run() {
		activity.getActivity().webView.loadUrl("javascript:bizMOB.FStorage = " + script);
	}

	SetFStorageRunnable(SetFStorageTask paramSetFStorageTask, Request paramRequest, String paramString) {
		this.task = paramSetFStorageTask;
		this.activity = paramRequest;
		this.script = paramString;
	}

	private SetFStorageTask task;
	private Request activity;
	private String script;
}
