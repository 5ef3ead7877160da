/*
 * Animation listener that, when its animation ends, sets the tab layout of TabMainActivity to
 * GONE. It then runs a 1 ms zero-distance translation on the tab indicator, which keeps the
 * indicator where it is. The start and repeat callbacks do nothing.
 */
package com.galvetia.parecis.bizmob.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 애니메이션 종료 시 탭 레이아웃을 숨기는 리스너 클래스.
 * 
 */
final class TabFadeOutListener implements Animation.AnimationListener {

	/**
	 * 대상 화면
	 */
	private TabMainActivity mainActivity;
	
	/**
	 * 생성자
	 * @param mainActivity 대상 화면
	 */
	TabFadeOutListener(TabMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		mainActivity.tabLayout.setVisibility(View.GONE);
    	TranslateAnimation anim = new TranslateAnimation(0, 0f, 0, 0f);
    	anim.setDuration(1);
    	mainActivity.tabIndicator.startAnimation(anim);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
