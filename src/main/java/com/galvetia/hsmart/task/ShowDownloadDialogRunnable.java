/*
 * Posted by OpenDownloadedFileTask through runOnUiThread to show the activity's dialog with this
 * fixed id before the downloaded file is handled.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.view.BaseActivity;

/**
 * Downloading 대화창을 생성한다.
 */
final class ShowDownloadDialogRunnable implements Runnable {
	
	private BaseActivity activity;
	private OpenDownloadedFileTask owner;

	ShowDownloadDialogRunnable(OpenDownloadedFileTask owner, BaseActivity activity) {
		
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void run() {
		
		this.activity.showDialog(1526147);
	}
}
