// Stand-in for the antivirus client library's AuthManager: the app's key is its package name.
package com.telsarix.v3mobileplus.interfaces;

import android.content.Context;

/**
 * Supplies the key that identifies the calling app to the antivirus service: its package name.
 */
public class AuthManager {
	private static AuthManager instance = null;
	private final String authKey;

	private AuthManager(Context context) {
		authKey = context.getPackageName();
	}

	public static synchronized AuthManager getInstance(Context context) {
		if (instance == null) {
			instance = new AuthManager(context);
		}
		return instance;
	}

	public String getAuthKey() {
		return authKey;
	}
}
