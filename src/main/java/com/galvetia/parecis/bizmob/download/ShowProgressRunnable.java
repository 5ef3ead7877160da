/*
 * Run on the UI thread when a download starts while the shared progress layout is invisible,
 * making it visible.
 */
package com.galvetia.parecis.bizmob.download;

import android.view.View;

import com.galvetia.parecis.bizmob.view.ImpLoginActivity;

final class ShowProgressRunnable implements Runnable {
		private QnetDownloadService service;
		ShowProgressRunnable(QnetDownloadService service) {
			this.service = service;
		}
		@Override
		public final void run() {
			ImpLoginActivity.progressLayout.setVisibility(View.VISIBLE);
		}
	}
