/*
 * Removes progress dialog 1526144 from the controller's listener activity; this is the same id
 * that the update check, init and apply runnables pass to showDialog.
 */
package com.galvetia.hsmart.potal;

import com.galvetia.hsmart.task.AppUpdateTask;

/**
 * 자동 업데이트 Progress 다이얼로그를 제거하는 역할.
 */
final class DismissUpdateDialog implements Runnable {
	
	private AppUpdateTask controller;
	
	DismissUpdateDialog(AppUpdateTask controller) {
		this.controller = controller;
	}
	
	public final void run() {
		controller.getListener().getActivity().removeDialog(1526144);
	}
}
