/*
 * Removes the activity's dialog with id 1526144 after a 200 ms pause that blocks the calling
 * thread; an interrupted pause is printed and the dialog is still removed.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.core.view.BaseActivity;

final class DismissProgressRunnable implements Runnable{
	private UnzipFileTask owner;
	private BaseActivity srcActivity;
	
	DismissProgressRunnable(UnzipFileTask owner, BaseActivity srcActivity) {
		super();
		this.owner = owner;
		this.srcActivity = srcActivity;
	}
	
	@Override
	public final void run() {
		try {
			// 다이얼로그를 제거하기 전에 잠시 대기한다.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		srcActivity.removeDialog(1526144);
	}
}
