/*
 * Posted to the UI thread by FileDownloadTask when the file already exists and overwrite_flag is
 * false, showing a short toast that the downloaded file will be played instead of fetched again.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.widget.Toast;

import com.galvetia.hsmart.core.view.BaseActivity;

final class RedownloadToastRunnable implements Runnable {

	private FileDownloadTask owner;
	private BaseActivity activity;
	
	RedownloadToastRunnable(FileDownloadTask owner, BaseActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		Toast.makeText(this.activity, "다운로드 되어있는 파일을 재생합니다.", Toast.LENGTH_SHORT).show();
	}
}
