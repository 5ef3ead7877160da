/*
 * Runnable that calls the named JavaScript function in the host task's activity web view with
 * {"result":false}, after logging the same javascript: URL under the host's log tag.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class JsCallbackRunnable implements Runnable {
		private String callbackName;

		private SqlImportTask host;
		JsCallbackRunnable(SqlImportTask task, String function) {
			host = task;
			callbackName = function;
		}

		@Override
		public final void run() {
			JSONObject json = new JSONObject();
			try {
				json.put("result", false);
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
			Logger.logInfo(host.logTag, "javascript:" + this.callbackName + "(" + json + ")");
			host.activity.webView.loadUrl("javascript:" + this.callbackName + "(" + json + ")");
		}
	}
