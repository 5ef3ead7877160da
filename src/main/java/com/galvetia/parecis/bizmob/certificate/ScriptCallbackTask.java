/*
 * Sends the stage-1 certificate-number result to the page on the UI thread. It uses the callback
 * name given at construction rather than plugin.callback read at run time, so a later change on
 * the plugin does not reach it.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONObject;

final class ScriptCallbackTask implements Runnable {
	private CertificateIssueTask task;
	private String callback;
	private JSONObject result;

	ScriptCallbackTask(CertificateIssueTask task, String callback, JSONObject result) {
		this.task = task;
		this.callback = callback;
		this.result = result;
	}

	public final void run() {
		if(this.task.activity.getActivity() != null) {
			this.task.activity.getActivity().webView.loadUrl("javascript:" + callback + "(" + result + ")");
			Logger.logInfo(this.task.plugin.logTag, "javascript:" + callback + "(" + result + ")");
		}
	}
}
