/*
 * Shows a long toast with a fixed message in the given activity when run, and is posted to the UI
 * thread by OpenFileTask.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
	private Activity activity;
	private String message;
	private OpenFileTask owner;

	ToastRunnable(OpenFileTask owner, Activity activity, String message) {
		this.owner = owner;
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		// Toasts must be shown on the UI thread, which is why this is wrapped in a Runnable.
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
