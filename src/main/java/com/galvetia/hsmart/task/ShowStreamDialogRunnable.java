/*
 * Shows dialog 1526147 on the activity. StreamImageTask posts it to the UI thread before starting
 * the upload, and its finally block later dismisses the activity's progressDialog.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.view.BaseActivity;

final class ShowStreamDialogRunnable implements Runnable {

	private StreamImageTask owner;
	private BaseActivity activity;

	ShowStreamDialogRunnable(StreamImageTask owner, BaseActivity activity) {
	    this.owner = owner;
	    this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showDialog(1526147);
	}
}
