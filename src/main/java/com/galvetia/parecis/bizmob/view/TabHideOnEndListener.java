package com.galvetia.parecis.bizmob.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 애니메이션 종료 시 탭 뷰를 숨기는 리스너 클래스.
 * 
 */
final class TabHideOnEndListener implements Animation.AnimationListener {

	/**
	 * 대상 화면
	 */
	private TabMainActivity mainActivity;
	
	/**
	 * 생성자
	 * @param mainActivity 대상 화면
	 */
	TabHideOnEndListener(TabMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		mainActivity.tabView.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
