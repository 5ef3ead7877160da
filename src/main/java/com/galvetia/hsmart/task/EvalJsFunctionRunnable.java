/*
 * Invokes a JavaScript function in the activity's WebView through a javascript: URL, with the JSON
 * object, if any, as the argument.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.view.BaseActivity;

import org.json.JSONObject;

final class EvalJsFunctionRunnable implements Runnable {

	private BaseActivity activity;
	@SuppressWarnings("unused")
	private DownloadExTask task;
	private String functionName;
	private JSONObject args;

	EvalJsFunctionRunnable(DownloadExTask task, BaseActivity activity,
			String functionName, JSONObject args) {

		this.task = task;
		this.activity = activity;
		this.functionName = functionName;
		this.args = args;
	}

	@Override
	public final void run() {

		if (activity.webView != null && this.functionName != null
				&& this.functionName.length() > 0) {

			if (args != null) {
				// For name "show" and args {"id":3} this loads javascript:show({"id":3}); null
				// args give javascript:show(), and a null or empty name or absent WebView does
				// nothing.
				this.activity.webView.loadUrl("javascript:" + this.functionName
						+ "(" + this.args + ")");
			} else {
			    this.activity.webView.loadUrl("javascript:" + this.functionName + "()");
			}
		}
	}
}
