// Stand-in for the page bridge library's WebView set-up (cookies, page database, DOM storage, geolocation).
package com.renvovia;

import android.webkit.CookieManager;
import android.webkit.WebSettings;

/**
 * WebView set-up shared by the pages: cookies for file:// pages, the page database, DOM storage
 * and geolocation.
 */
public final class b {

	private b() {
	}

	public static void a() {
		CookieManager.setAcceptFileSchemeCookies(true);
	}

	public static void a(WebSettings settings, String databasePath) {
		settings.setDatabaseEnabled(true);
		settings.setDatabasePath(databasePath);
	}

	public static void b(WebSettings settings) {
		settings.setDomStorageEnabled(true);
	}

	public static void a(WebSettings settings) {
		settings.setGeolocationEnabled(true);
	}
}
