// Stand-in for the page bridge library's page activity base, the native end of the bridge.
package com.renvovia.api;

import android.app.Activity;

/**
 * Base of every page activity: the native end of the page bridge. Plug-in results reach the page
 * through {@link #executeJavascript(String)}.
 */
public abstract class PhonegapActivity extends Activity {

	/**
	 * Sends a script to the page.
	 */
	public abstract void executeJavascript(String js);

	/**
	 * A message for the activity; a page that takes none ignores it.
	 */
	public void handleMessage(String message) {
	}

	/**
	 * d sends each plug-in result here, as a script for the page.
	 */
	final void b(String js) {
		executeJavascript(js);
	}
}
