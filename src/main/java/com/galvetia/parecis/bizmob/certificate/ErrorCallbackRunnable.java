/*
 * Reports a failure to the page by running the named JavaScript callback in the activity's WebView
 * with {"result":false}; for a callback "onDone" the loaded URL is
 * javascript:onDone({"result":false}).
 */
package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 실패 결과를 웹뷰의 콜백 함수로 전달한다.
 */

final class ErrorCallbackRunnable implements Runnable {
	private UnzipFileTask owner;
	private String callback;
	private BaseActivity srcActivity;
	
	ErrorCallbackRunnable(UnzipFileTask owner, String callback, BaseActivity srcActivity) {
		super();
		this.owner = owner;
		this.callback = callback;
		this.srcActivity = srcActivity;
	}
	
	@Override
	public final void run() {
		JSONObject callbackParam = new JSONObject();
		try {
			callbackParam.put("result", false);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Logger.logInfo(owner.tag,"javascript:" + callback + "("+callbackParam+")");
		// WebView.loadUrl must be called on the thread that owns the WebView.
		srcActivity.webView.loadUrl("javascript:" + callback + "("+callbackParam+")");
	}
}
