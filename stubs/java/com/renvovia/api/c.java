// Stand-in for the page bridge library's plug-in call runner.
package com.renvovia.api;

import org.json.JSONArray;

/**
 * Runs plug-in calls for PluginManager: on a thread of its own when the call is asynchronous,
 * otherwise on the caller's thread.
 */
final class c {

	void a(b plugin, String service, JSONArray args, String callbackId,
			PhonegapActivity activity, boolean async) {
		d call = new d(this, plugin, service, args, callbackId, activity);
		if (async) {
			new Thread(call).start();
		} else {
			call.run();
		}
	}
}
