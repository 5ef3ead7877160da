// Stand-in for the page bridge library's CallbackServer: the queue of scripts the page pulls.
package com.renvovia;

import android.webkit.JavascriptInterface;

import java.util.LinkedList;

/**
 * The page's "CallbackServer": holds the scripts that native code sends to the page until the
 * page pulls them.
 */
public final class CallbackServer {

	private final LinkedList<String> javascript = new LinkedList<String>();

	/**
	 * Starts for the page at url; scripts queued for an earlier page are dropped.
	 */
	public synchronized void init(String url) {
		javascript.clear();
	}

	public synchronized void sendJavascript(String js) {
		javascript.add(js);
	}

	/**
	 * The next queued script, or null when none is waiting.
	 */
	@JavascriptInterface
	public synchronized String getJavascript() {
		return javascript.poll();
	}

	public synchronized void destroy() {
		javascript.clear();
	}
}
