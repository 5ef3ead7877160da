package com.galvetia.hsmart.potal;

import android.app.ProgressDialog;

/**
 * 자동 업데이트 초기화 중 메세지와 Progress 다이얼로그를 표시한다.
 */
final class ShowUpdateInitDialog implements Runnable {
	
	private PotalController controller;
	
	ShowUpdateInitDialog(PotalController controller) {
		this.controller = controller;
	}
	
	public final void run() {
		String message = "자동 업데이트\n";
		controller.activity.showDialog(1526144);
		ProgressDialog pd = controller.activity.progressDialog;

		pd.setMessage(message + "초기화 중...");
		controller.activity.progressDialog = pd;
	}
}
