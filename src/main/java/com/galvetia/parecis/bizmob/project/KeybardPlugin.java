/*
 * Lets page JavaScript hide or show the soft keyboard for the WebView through the
 * InputMethodManager looked up from the stored context. Both methods rely on mAppView and
 * mContext, which only the two-argument constructor sets.
 */
package com.galvetia.parecis.bizmob.project;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galvetia.hsmart.plugin.BizmobPlugin;

public class KeybardPlugin extends BizmobPlugin {
	public String TAG = "KeybardPlugin";

	public KeybardPlugin() {
	}

	public KeybardPlugin(Context context, WebView webView) {
		this.mAppView = webView;
		this.mContext = context;
	}
	
	@JavascriptInterface
	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding targets the window that holds the WebView, found through its window token.
		imm.hideSoftInputFromWindow(mAppView.getWindowToken(), 0);
	}
	
	@JavascriptInterface
	public void showKeyBoard() {
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mAppView, InputMethodManager.SHOW_IMPLICIT);
		imm.showSoftInput(mAppView, 0);
	}
}
