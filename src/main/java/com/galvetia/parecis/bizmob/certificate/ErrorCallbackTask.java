/*
 * Runnable that passes the plugin's result JSON to a named JavaScript callback in the task's
 * activity web view, and logs the same script string.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.core.logging.Logger;

final class ErrorCallbackTask implements Runnable {
	private CertificateIssueTask task;

	ErrorCallbackTask(CertificateIssueTask task) {
		this.task = task;
	}

	public final void run() {
		// If the activity is null, the callback is not invoked and nothing is logged.
		if(this.task.activity.getActivity() != null) {
			this.task.activity.getActivity().webView.loadUrl(
					"javascript:" + this.task.plugin.callback + "("
							+ this.task.plugin.resultJson + ")");
			
			Logger.logInfo(this.task.plugin.logTag,
					"javascript:" + this.task.plugin.callback + "("
							+ this.task.plugin.resultJson + ")");
		}
	}
}
