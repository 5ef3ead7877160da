/*
 * Shows dialog 1526144 for AppUpdateTask with a "preparing program installation" message. The
 * activity is held as a plain Activity and cast to AbstractActivity for each call, so any other
 * Activity type throws ClassCastException.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;

import com.galvetia.hsmart.core.view.AbstractActivity;

final class ProgramInstallDialogRunnable implements Runnable {

	private AppUpdateTask owner;
	private Activity activity;

	ProgramInstallDialogRunnable(AppUpdateTask owner, Activity activity) {
	    this.owner = owner;
	    this.activity = activity;
	}

	@Override
	public final void run() {
		((AbstractActivity)activity).showDialog(1526144);
		((AbstractActivity)activity).progressDialog.setMessage("프로그램 설치 준비중입니다.");
	}
}
