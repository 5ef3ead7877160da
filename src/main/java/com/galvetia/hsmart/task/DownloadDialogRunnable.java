/*
 * Shows dialog 1526146 on the activity for AppUpdateTask. It then sets the activity's
 * progressDialog message to the given text followed by a fixed "downloading" notice.
 * progressDialog must be non-null once showDialog returns.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.view.BaseActivity;

final class DownloadDialogRunnable implements Runnable {

	private AppUpdateTask owner;
	private BaseActivity activity;
	private String message;

	DownloadDialogRunnable(AppUpdateTask owner, BaseActivity activity, String message) {
	    this.owner = owner;
	    this.activity = activity;
	    this.message = message;
	}

	@Override
	public final void run() {
		activity.showDialog(1526146);
        activity.progressDialog.setMessage(message + "다운로드 중입니다.");
	}
}
