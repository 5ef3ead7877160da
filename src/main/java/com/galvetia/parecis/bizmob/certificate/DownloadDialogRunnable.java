/*
 * Posted to the UI thread by FileDownloadTask just before it starts copying a file, to show the
 * activity's progress dialog with a download message.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.app.Activity;
import android.app.ProgressDialog;

import com.galvetia.hsmart.core.view.AbstractActivity;
import com.galvetia.hsmart.core.view.BaseActivity;

final class DownloadDialogRunnable implements Runnable {

	private FileDownloadTask owner;
	private Activity activity;

	DownloadDialogRunnable(FileDownloadTask owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		((AbstractActivity) this.activity).showDialog(1526145);
		// Reads the activity's progressDialog field after the showDialog call, sets its message
		// text, and stores the same dialog back into that field through the BaseActivity type.
		ProgressDialog progressdialog = ((AbstractActivity) this.activity).progressDialog;
		progressdialog.setMessage("다운로드 중입니다.");
		((BaseActivity) this.activity).progressDialog = progressdialog;
	}

	
}
