/*
 * Logging-only bridge that keeps the Context and WebView it is built with, while each of its three
 * methods just writes a fixed text, optionally with its argument, to the Android log.
 */
package com.galvetia.hsmart.plugin;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class BizmobInterface {
	@SuppressWarnings("unused")
    private Context context;
	private WebView webView;
		
	public BizmobInterface(Context context, WebView view) {
		super();
		this.context = context;		
		this.webView = view;
	}
	
	public void hello() {
		Log.d("TEST", "Hello~ called funtion by JavaScipt");
	}
	public void helloWithParam(String arg) {
		Log.d("TEST", "Hello~ called funtion by JavaScipt" + " arg:"+ arg);
	}

	public void print(String msg) {
		Log.d("BizmobInterface", "-----------------------------------"+msg);
	}
}
