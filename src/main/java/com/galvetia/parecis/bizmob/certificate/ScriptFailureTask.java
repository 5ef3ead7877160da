/*
 * Reports a JSON result to the page on the UI thread through plugin.callback, working from a
 * plugin and a request alone rather than from an issue task.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONObject;

final class ScriptFailureTask implements Runnable {
	private CertificateTask plugin;
	private Request activity;
	private JSONObject result;

	ScriptFailureTask(CertificateTask plugin, Request activity, JSONObject result) {
		this.plugin = plugin;
		this.activity = activity;
		this.result = result;
	}

	public final void run() {
		// A missing activity skips both the script call and the log line.
		if(this.activity.getActivity() != null) {
			// The callback name is read from the plugin at run time, so it reflects the latest
			// value set on the plugin.
			this.activity.getActivity().webView.loadUrl("javascript:" + plugin.callback + "(" + result + ")");
			Logger.logInfo(this.plugin.logTag, "javascript:" + plugin.callback + "(" + result + ")");
		}
	}
}
