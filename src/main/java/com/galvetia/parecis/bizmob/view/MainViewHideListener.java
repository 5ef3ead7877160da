package com.galvetia.parecis.bizmob.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 애니메이션 종료 시 하단 바에 숨김 애니메이션을 적용하는 리스너.
 * 
 */
final class MainViewHideListener implements Animation.AnimationListener {

	/**
	 * 대상 화면
	 */
	private ImpMainActivity activity;
	
	/**
	 * 생성자
	 * @param activity 대상 화면
	 */
	MainViewHideListener(ImpMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		this.activity.contentLayout.startAnimation(this.activity.hideAnimation);
		this.activity.contentLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		/*
		 * This method is called when the animation enters a new iteration.
		 */
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		/*
		 * This method is called when the animation starts for the first time.
		 * That is, it will not get called for each repeat or iteration of the
		 * animation.
		 */
	}

}
