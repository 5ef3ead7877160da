package com.galvetia.parecis.bizmob.view;

import android.content.DialogInterface;

/**
 * 어플리케이션 강제 종료를 위한 클래스.
 * 
 */
final class ExitAppClickListener implements DialogInterface.OnClickListener {

	/**
	 * 로그인 화면
	 */
	private ImpLoginActivity activity;
	
	/**
	 * 생성자
	 * @param activity 로그인 화면
	 */
	ExitAppClickListener(ImpLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
}
