/*
 * Shows the shared update progress dialog 1526144 and sets its text to the update prefix plus an
 * applying-items message. The activity's progressDialog field is read only after showDialog and
 * then assigned back.
 */
package com.galvetia.hsmart.potal;

import android.app.ProgressDialog;

import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.task.AppUpdateTask;

/**
 * 자동 업데이트 항목 적용중 메세지와 Progress 다이얼로그를 표시한다.
 */
final class ShowApplyUpdateDialog implements Runnable {
	
	private AppUpdateTask controller;
	private BaseActivity activity;

	ShowApplyUpdateDialog(AppUpdateTask controller, BaseActivity activity) {
		this.controller = controller;
		this.activity = activity;
	}
	
	public final void run() {
		String message = "자동 업데이트\n";
		activity.showDialog(1526144);
		ProgressDialog pd = activity.progressDialog;

		pd.setMessage(message + "항목 적용중...");
		activity.progressDialog = pd;
	}
}
