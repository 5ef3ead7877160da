// Stand-in for the page bridge library's PluginResult, the result of one plug-in call.
package com.renvovia.api;

import org.json.JSONObject;

/**
 * Result of one plug-in call. d turns it into a PhoneGap.callbackSuccess or callbackError script.
 */
public class PluginResult {

	private final e status;
	private final String message;
	private final boolean keepCallback = false;

	public PluginResult(e status) {
		this(status, JSONObject.quote(status.name()));
	}

	/**
	 * @param message a JSON literal, put into the page's script as it is
	 */
	public PluginResult(e status, String message) {
		this.status = status;
		this.message = message;
	}

	/**
	 * The status code.
	 */
	public int a() {
		return status.ordinal();
	}

	public boolean getKeepCallback() {
		return keepCallback;
	}

	/**
	 * The message as a JSON literal.
	 */
	public String b() {
		return message;
	}

	/**
	 * The error script for a callback id, e.g. PhoneGap.callbackError('X1', {"status":2,"message":"c"});
	 */
	public String a(String callbackId) {
		return "PhoneGap.callbackError('" + callbackId + "', {\"status\":" + a()
				+ ",\"message\":" + message + "});";
	}
}
