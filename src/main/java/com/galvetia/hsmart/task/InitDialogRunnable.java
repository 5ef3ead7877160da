/*
 * Shows dialog 1526144 for AppUpdateTask and sets the activity's progressDialog message to an
 * "initializing" notice. progressDialog must be non-null after showDialog.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.view.BaseActivity;

final class InitDialogRunnable implements Runnable {

	private AppUpdateTask owner;
	private BaseActivity activity;

	InitDialogRunnable(AppUpdateTask owner, BaseActivity activity) {
	    this.owner = owner;
	    this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showDialog(1526144);
        activity.progressDialog.setMessage("초기화 중 입니다.");
	}
}
