/*
 * Animation listener that finishes showing the tab footer. When the main screen uses tabs, the
 * footer becomes visible once the listened animation ends; without tabs the end is ignored. The
 * start and repeat callbacks do nothing.
 */
package com.galvetia.parecis.bizmob.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 탭바 사용시 탭바가 애니메이션 적용되며 표시되는 리스너.
 * 
 */
final class MainConditionalShowListener implements Animation.AnimationListener {

	/**
	 * 대상 화면
	 */
	private ImpMainActivity activity;
	
	/**
	 * 생성자
	 * @param activity 대상 화면
	 */
	MainConditionalShowListener(ImpMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		if(this.activity.useTabs) {
			this.activity.footerLayout.setVisibility(View.VISIBLE);
	    	// A one-millisecond translation from 0 to 0 replaces any animation still set on the
	    	// footer and leaves it where it is.
	    	TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
	    	anim.setDuration(1);
	    	this.activity.footerLayout.startAnimation(anim);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
