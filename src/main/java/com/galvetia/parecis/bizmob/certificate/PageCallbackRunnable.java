/*
 * Runs a page callback in the activity's WebView: run loads a javascript: URL that calls
 * callbackName with the JSON text of params, then logs the same URL under the owning task's
 * logTag. For example, "onDone" with {"result":false} loads javascript:onDone({"result":false}).
 * It must be posted to the UI thread and needs a non-null webView.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONObject;

final class PageCallbackRunnable implements Runnable {

	private JsCallbackTask owner;
	private Request request;
	private String callbackName;
	private JSONObject params;
	PageCallbackRunnable(JsCallbackTask owner, Request request,
			String callbackName, JSONObject params) {
		this.owner = owner;
		this.request = request;
		this.callbackName = callbackName;
		this.params = params;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {

		this.request.getActivity().webView.loadUrl("javascript:" + this.callbackName + "(" + this.params + ")");
		Logger.logInfo(this.owner.logTag, "javascript:" + this.callbackName + "(" + this.params + ")");
	}

}
