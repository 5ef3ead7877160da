/*
 * Shows progress dialog 1526145 with a fixed install-preparation message and logs the dialog under
 * the controller's string tag.
 */
package com.galvetia.hsmart.potal;

import android.app.Activity;
import android.app.ProgressDialog;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.AbstractActivity;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.task.AppUpdateTask;

/**
 * 프로그램 설치 준비중임을 알리는 Progress 다이얼로그를 표시해주는 코드 입니다.
 */
final class ShowInstallDialog implements Runnable {
	
	private AppUpdateTask controller;
	
	private Activity activity;
	
	ShowInstallDialog(AppUpdateTask controller, Activity activity) {
		this.controller = controller;
		this.activity = activity;
	}
	
	/**
	 * The activity is cast to AbstractActivity and to BaseActivity, so it must be an instance of
	 * both, or a ClassCastException is thrown.
	 */
	public final void run() {
		((AbstractActivity) activity).showDialog(1526145);
		ProgressDialog pd = ((AbstractActivity) activity).progressDialog;
		pd.setMessage("프로그램 설치 준비중...");
		((BaseActivity) activity).progressDialog = pd;
		Logger.logInfo(controller.toString(), "showDialog" + pd);
	}
}
