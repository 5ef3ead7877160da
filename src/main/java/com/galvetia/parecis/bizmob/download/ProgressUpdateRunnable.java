/*
 * Posted to the UI thread to set the login screen's shared progress bar and label to a whole
 * percentage of bytes received; e.g. 4096 of 8192 gives 50 and "50%".
 */
package com.galvetia.parecis.bizmob.download;

import com.galvetia.parecis.bizmob.view.ImpLoginActivity;

final class ProgressUpdateRunnable implements Runnable {
		private QnetDownloadService service;
		private float progress;
		private int total;
		ProgressUpdateRunnable(QnetDownloadService service, float progress, int total) {
			this.service = service;
			this.progress = progress;
			this.total = total;
		}
		@Override
		public final void run() {
			ImpLoginActivity.progressBar.setProgress((int) (progress / total * 100));
			ImpLoginActivity.progressText.setText((int) (progress / total * 100) + "%");
		}
	}
