package com.galvetia.hsmart.nativeApp.bridge;

import android.app.Activity;

/**
 * Native helpers for screens.
 */
public final class NativeBridge {

	private NativeBridge() {
	}

	/**
	 * Runs the delete off the UI thread, then the UI step on it.
	 */
	public static void deleteFile(final Activity activity, final Runnable work, final Runnable uiDone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				work.run();
				activity.runOnUiThread(uiDone);
			}
		}).start();
	}
}
