/*
 * Receives each result of evaluateJavascript calls from AppWebView.loadUrl and only logs it under
 * the web view's tag.
 */
package com.galvetia.hsmart.core.view;

import android.webkit.ValueCallback;

import com.galvetia.hsmart.core.logging.Logger;

final class JsResultCallback implements ValueCallback {

	private AppWebView webView;
	
	JsResultCallback(AppWebView webview) {
		this.webView = webview;
	}
	
	@Override
	public final void onReceiveValue(Object arg0) {
		String jsResult = (String)arg0;
		Logger.logInfo(webView.tag, "onReceiveValue == " + jsResult);
		
	}

}
