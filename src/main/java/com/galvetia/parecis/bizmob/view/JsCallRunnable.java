package com.galvetia.parecis.bizmob.view;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;

/**
 * webView를 통해서 자바스크립트를 실행시키는 Runnable 클래스.
 * 
 */
final class JsCallRunnable implements Runnable {

	/**
	 * 외부 클래스 참조용 변수
	 */
	private DummyActivity dummyActivity;
	
	/**
	 * 실행시킬 자바스크립트 함수명
	 */
	private String functionName;
	
	/**
	 * 자바스크립트 함수명에 전달할 인자값
	 */
	private String argument;
	
	private BaseActivity baseActivity;

	/**
	 * 생성자
	 * @param dummyActivity 외부 클래스 참조용 변수
	 * @param baseActivity 자바스크립트를 실행할 webView를 가진 화면
	 * @param functionName 실행시킬 자바스크립트 함수명
	 * @param argument 자바스크립트 함수명에 전달할 인자값
	 */
	JsCallRunnable(DummyActivity dummyActivity, BaseActivity baseActivity, String functionName, String argument) {
		this.dummyActivity = dummyActivity;
		this.baseActivity = baseActivity;
		this.functionName = functionName;
		this.argument = argument;
	}
	
	@Override
	public final void run() {
		if (this.baseActivity.webView != null) {
			Logger.logInfo(this.dummyActivity.TAG, "javascript:" + this.functionName + "(" + this.argument + ")");
			if (this.functionName != null && this.functionName.length() > 0) {
				if (this.argument != null) {
					this.baseActivity.webView.loadUrl("javascript:" + this.functionName + "(" + this.argument + ")");
				} else {
					this.baseActivity.webView.loadUrl("javascript:" + this.functionName + "()");
				}
			}
		}
	}

}
