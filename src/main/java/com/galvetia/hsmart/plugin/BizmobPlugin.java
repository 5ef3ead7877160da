package com.galvetia.hsmart.plugin;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * Base of the page plug-ins; BizmobPluginManager creates one by its no-arg constructor and then
 * gives it the activity and the page's web view.
 */
public abstract class BizmobPlugin {
	protected Context mContext;
	protected WebView mAppView;

	public void setContext(Activity context) {
		this.mContext = context;
	}

	public void setView(WebView view) {
		this.mAppView = view;
	}
}
