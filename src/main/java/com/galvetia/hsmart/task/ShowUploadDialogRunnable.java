/*
 * Shows dialog 1526147 on the activity. CallServiceTask posts it to the UI thread just before
 * startUpload and dismisses the activity's progressDialog after startUpload returns.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.view.BaseActivity;

final class ShowUploadDialogRunnable implements Runnable {

	private CallServiceTask owner;
	private BaseActivity activity;

	ShowUploadDialogRunnable(CallServiceTask owner, BaseActivity activity) {
	    this.owner = owner;
	    this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showDialog(1526147);
	}
}
