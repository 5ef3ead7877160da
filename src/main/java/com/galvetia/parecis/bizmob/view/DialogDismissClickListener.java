package com.galvetia.parecis.bizmob.view;

import android.content.DialogInterface;

/**
 * Custom Dialog 닫기를 위한 클래스.
 * 
 */
final class DialogDismissClickListener implements DialogInterface.OnClickListener {

	/**
	 * 메인 화면
	 */
	@SuppressWarnings("unused")
	private ImpMainActivity activity;
	
	/**
	 * 생성자
	 * @param activity 메인 화면
	 */
	DialogDismissClickListener(ImpMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
