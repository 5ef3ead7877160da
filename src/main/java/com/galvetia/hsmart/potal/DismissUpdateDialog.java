package com.galvetia.hsmart.potal;

/**
 * 자동 업데이트 Progress 다이얼로그를 제거하는 역할.
 */
final class DismissUpdateDialog implements Runnable {
	
	private PotalController controller;
	
	DismissUpdateDialog(PotalController controller) {
		this.controller = controller;
	}
	
	public final void run() {
		controller.activity.removeDialog(1526144);
	}
}
