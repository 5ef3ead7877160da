/*
 * Abstract class with a public WebView and a PhonegapActivity; subclasses implement a() to return
 * a PluginResult.
 */
package com.renvovia.api;

import android.webkit.WebView;

public abstract class b implements a {
	public WebView a;
	public PhonegapActivity b;

	public abstract PluginResult a();
}
