/*
 * Sleeps 200 ms on the thread that runs it, then removes the activity's dialog with id 1526144. An
 * interrupt only prints the stack trace, and the removal still follows.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.view.BaseActivity;

final class DismissDialogRunnable implements Runnable {

	private UnzipFileTask owner;
	private BaseActivity activity;

	DismissDialogRunnable(UnzipFileTask owner, BaseActivity activity) {
	    this.owner = owner;
	    this.activity = activity;
	}

	@Override
	public final void run() {
		// 프로그래스바가 사라지는 시간차를 주는 쓰레드
	    try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.removeDialog(1526144);
		
		
	}
}
