/*
 * Shows the dialog under the id DismissProgressDialogRunnable removes, then sets the downloading
 * message, found by resource name, on the activity's progressDialog.
 */
package com.galvetia.hsmart.task;

import android.app.ProgressDialog;

import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.util.ResourceUtil;

/**
 * 프로그레스 대화창을 생성한다.
 */
final class ShowProgressDialogRunnable implements Runnable {
	
	private BaseActivity activity;
	private DownloadExTask task;

	ShowProgressDialogRunnable(final DownloadExTask task, final BaseActivity activity) {
		
		this.task = task;
		this.activity = activity;
	}

	@Override
	public final void run() {
		
		this.activity.showDialog(1526144);
		// progressDialog must be non-null once showDialog returns, or setMessage throws.
		ProgressDialog pd = this.activity.progressDialog;
		pd.setMessage(activity.getString(ResourceUtil.getStringId(this.activity, "det_txt_downloading")));
		this.activity.progressDialog = pd;
	}
}
