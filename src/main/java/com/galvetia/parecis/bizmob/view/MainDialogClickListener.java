package com.galvetia.parecis.bizmob.view;

import android.content.DialogInterface;

/**
 * processFoldApp() 수행을 위한 클래스.
 * 
 */
final class MainDialogClickListener implements DialogInterface.OnClickListener {

	/**
	 * 메인 화면
	 */
	private ImpMainActivity activity;
	
	/**
	 * 생성자
	 * @param activity 메인 화면
	 */
	MainDialogClickListener(ImpMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.processFoldApp();
	}
}
