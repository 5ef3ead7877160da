/*
 * Shows the shared update progress dialog 1526144 on the controller's listener activity and sets
 * its text to the update prefix plus an info-checking message.
 */
package com.galvetia.hsmart.potal;

import android.app.ProgressDialog;

import com.galvetia.hsmart.task.AppUpdateTask;

/**
 * 자동 업데이트 정보 확인중 메세지와 Progress 다이얼로그를 표시한다.
 */
final class ShowUpdateCheckDialog implements Runnable {
	
	private AppUpdateTask controller;
	
	ShowUpdateCheckDialog(AppUpdateTask controller) {
		this.controller = controller;
	}
	
	public final void run() {
		String message = "자동 업데이트\n";
		// The activity is fetched again through getListener for each of the three steps.
		controller.getListener().getActivity().showDialog(1526144);
		ProgressDialog pd = controller.getListener().getActivity().progressDialog;
		pd.setMessage(message + "정보확인중...");
		controller.getListener().getActivity().progressDialog = pd;
	}
}
