/*
 * Removes the activity's progress dialog on the UI thread, under the same id
 * ShowProgressDialogRunnable shows, and clears the activity's reference to it.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.view.BaseActivity;

/**
 * 프로그레스 대화창을 종료한다.
 */
final class DismissProgressDialogRunnable implements Runnable {
	
	private BaseActivity activity;
	private DownloadExTask task;

	DismissProgressDialogRunnable(final DownloadExTask task, final BaseActivity activity) {
		
		this.task = task;
		this.activity = activity;
	}

	@Override
	public final void run() {
		
		this.activity.removeDialog(1526144);
		this.activity.progressDialog = null;
	}
}
