package com.galvetia.parecis.bizmob.view;

import android.content.DialogInterface;

/**
 * exitApp() 수행을 위한 클래스.
 * 
 */
final class LoginCancelClickListener implements DialogInterface.OnClickListener {

	/**
	 * 로그인 화면
	 */
	private ImpLoginActivity activity;
	
	/**
	 * 생성자
	 * @param activity 로그인 화면
	 */
	LoginCancelClickListener(ImpLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.exitApp();
	}
}
