// Stand-in for the page bridge library's PluginManager: plug-in classes loaded by service name.
package com.renvovia.api;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;

/**
 * The page's "PluginManager": maps service names to plug-in classes, which it loads by name on
 * first use. A service whose class can't be loaded answers with a class-not-found result.
 */
public final class PluginManager {

	private final WebView webView;
	private final PhonegapActivity activity;
	private final HashMap<String, String> services = new HashMap<String, String>();
	private final HashMap<String, b> plugins = new HashMap<String, b>();
	private final c runner = new c();

	public PluginManager(WebView webView, PhonegapActivity activity) {
		this.webView = webView;
		this.activity = activity;
	}

	public void addService(String service, String className) {
		services.put(service, className);
	}

	/**
	 * Runs a service's plug-in; its result reaches the page under callbackId. Returns null, or
	 * the error script when the service has no plug-in or the arguments aren't a JSON array.
	 */
	@JavascriptInterface
	public String exec(String service, String action, String callbackId, String jsonArgs, boolean async) {
		b plugin = plugin(service);
		if (plugin == null) {
			return new PluginResult(e.c).a(callbackId);
		}
		try {
			runner.a(plugin, service, new JSONArray(jsonArgs), callbackId, activity, async);
		} catch (JSONException ex) {
			return new PluginResult(e.e).a(callbackId);
		}
		return null;
	}

	private synchronized b plugin(String service) {
		b plugin = plugins.get(service);
		if (plugin == null && services.containsKey(service)) {
			try {
				plugin = (b) Class.forName(services.get(service)).newInstance();
			} catch (Exception ex) {
				return null;
			}
			plugin.a = webView;
			plugin.b = activity;
			plugins.put(service, plugin);
		}
		return plugin;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public synchronized void onDestroy() {
		plugins.clear();
	}
}
