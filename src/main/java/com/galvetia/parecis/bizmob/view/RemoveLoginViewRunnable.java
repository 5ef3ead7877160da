package com.galvetia.parecis.bizmob.view;

import android.view.ViewManager;

/**
 * 로그인창 webview 를 표시 레이아웃에서 날리기 위한 Runnable 클래스.
 * 
 */
final class RemoveLoginViewRunnable implements Runnable {

	/**
	 * 로그인 화면
	 */
	private ImpLoginActivity activity;
	
	/**
	 * 생성자
	 * @param activity 로그인 화면
	 */
	RemoveLoginViewRunnable(ImpLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		((ViewManager) this.activity.wv.getParent()).removeView(this.activity.wv);
		this.activity.wv = null;
	}

}
