/*
 * Shows dialog 1526144 for AppUpdateTask and sets the activity's progressDialog message to a
 * "checking version" notice. progressDialog must be non-null after showDialog.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.view.BaseActivity;

final class VersionCheckDialogRunnable implements Runnable {

	private AppUpdateTask owner;
	private BaseActivity activity;

	VersionCheckDialogRunnable(AppUpdateTask owner, BaseActivity activity) {
	    this.owner = owner;
	    this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showDialog(1526144);
        activity.progressDialog.setMessage("버전 확인 중 입니다.");
	}
}
