package com.galvetia.parecis.bizmob.view;

import android.content.DialogInterface;

import com.galvetia.hsmart.core.logging.Logger;

/**
 * V3 설치 중에 오류가 발생했을 경우의 버튼 클릭 리스너.
 * 
 */
final class V3InstallErrorClickListener implements DialogInterface.OnClickListener {

	/**
	 * 로그인 화면
	 */
	private ImpLoginActivity activity;
	
	/**
	 * 생성자
	 * @param activity 로그인 화면
	 */
	V3InstallErrorClickListener(ImpLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Logger.logInfo("V3_TEST", "[installV3MobilePlus] V3MobilePlusCtl.ERR_FAILURE >> " + activity.v3Checker.installV3());
	}
	
}
