/*
 * Delivers the successful stage-2 result to the page on the UI thread, loading a javascript: URL
 * that calls plugin.callback with the JSON, e.g. cb({"gubun":2,...}), and logs the same script.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONObject;

final class CertificateSuccessTask implements Runnable {
	private CertificateIssueTask task;
	private JSONObject result;

	CertificateSuccessTask(CertificateIssueTask task, JSONObject result) {
		this.task = task;
		this.result = result;
	}

	public final void run() {
		// The callback name is read from the plugin when this runs, not when the task is built.
		if(this.task.activity.getActivity() != null) {
			this.task.activity.getActivity().webView.loadUrl("javascript:" + task.plugin.callback + "(" + result + ")");
			Logger.logInfo(this.task.plugin.logTag, "javascript:" + task.plugin.callback + "(" + result + ")");
		}
	}
}
