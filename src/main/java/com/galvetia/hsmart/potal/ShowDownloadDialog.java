/*
 * Shows progress dialog 1526146 on the activity and labels it with the caller's message followed
 * by a downloading suffix. It then logs the dialog under the controller's string tag.
 */
package com.galvetia.hsmart.potal;

import android.app.ProgressDialog;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.task.AppUpdateTask;

/**
 * 파일을 다운로드 중임을 알리는 Progress 다이얼로그를 표시해주는 코드 입니다.
 */
final class ShowDownloadDialog implements Runnable {
	
	private AppUpdateTask controller;
	private BaseActivity activity;
	private String message;
	
	ShowDownloadDialog(AppUpdateTask controller, BaseActivity activity, String message) {
		this.controller = controller;
		this.activity = activity;
		this.message = message;
	}
	
	/**
	 * 다운로드 하기 위해 Progress Dialog를 표시합니다.
	 */
	public final void run() {
        activity.showDialog(1526146);
        ProgressDialog pd = activity.progressDialog;
        // No separator is added, so a message ending in a newline puts the suffix on its own line;
        // otherwise the two run together.
        pd.setMessage(message + "다운로드 중...");
        activity.progressDialog = pd;
        Logger.logInfo(controller.toString(), "DownLoadReqeust : " + pd);
	}
}
