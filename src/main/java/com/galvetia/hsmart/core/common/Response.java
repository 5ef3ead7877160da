/*
 * Holds the outcome of one operation on its way back through the controller. It carries the result
 * data, the originating Request, an error flag, an optional Intent for MessageHandler to open, and
 * a callback name.
 */
package com.galvetia.hsmart.core.common;

import android.content.Intent;

public class Response {
	private Object data;
	private Request request;

	private String targetPage;
	private boolean error;
	private Intent intent;
	private String callback;
	private boolean canceled = false;

	public final Object getData() {
		return data;
	}

	public final void setIntent(Intent intent) {
		this.intent = intent;
	}

	public final void setRequest(Request req) {
		this.request = req;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public final void setTargetPage(String targetPage) {
		this.targetPage = targetPage;
	}

	public final void setError(boolean error) {
		this.error = error;
	}

	public final boolean isError() {
		return this.error;
	}

	/**
	 * MessageHandler dereferences this without a null check, so any Response posted through the
	 * controller needs its request set, or delivery fails and is only logged.
	 */
	public final Request getRequest() {
		return request;
	}

	public final Object getTargetPage() {
		return targetPage;
	}

	public final Intent getIntent() {
		return intent;
	}

	public final void cancel() {
		canceled = true;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	@Override
	public String toString() {
		// The trCode, targetActivityID and targetActivity entries print the fixed text null, 0 and
		// null; only the other entries reflect field values.
		return "Response [trCode=" + null + ", data=" + data + ", request=" + request
				+ ", targetPage=" + targetPage + ", targetActivityID="
                + 0 + ", error=" + error + ", targetActivity="
				+ null + ", intent=" + intent + ", callback=" + callback
				+ "]";
	}

}
