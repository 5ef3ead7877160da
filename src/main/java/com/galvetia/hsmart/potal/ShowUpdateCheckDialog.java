package com.galvetia.hsmart.potal;

import android.app.ProgressDialog;

/**
 * 자동 업데이트 정보 확인중 메세지와 Progress 다이얼로그를 표시한다.
 */
final class ShowUpdateCheckDialog implements Runnable {
	
	private PotalController controller;
	
	ShowUpdateCheckDialog(PotalController controller) {
		this.controller = controller;
	}
	
	public final void run() {
		String message = "자동 업데이트\n";
		controller.activity.showDialog(1526144);
		ProgressDialog pd = controller.activity.progressDialog;
		pd.setMessage(message + "정보확인중...");
		controller.activity.progressDialog = pd;
	}
}
