package com.galvetia.parecis.bizmob.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 탭바 사용시 탭바가 애니메이션대로 제거되는 리스너.
 * 
 */
final class MainConditionalHideListener implements Animation.AnimationListener {

	/**
	 * 대상 화면
	 */
	private ImpMainActivity activity;
	
	/**
	 * 생성자
	 * @param activity 대상 화면
	 */
	MainConditionalHideListener(ImpMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		if(this.activity.useTabs) {
			this.activity.footerLayout.setVisibility(View.GONE);
	    	TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
	    	anim.setDuration(1);
	    	this.activity.tabBar.startAnimation(anim);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// 탭을 사용하지 않으면 애니메이션 시작 시 Header 영역을 숨김
		if(!this.activity.useTabs) {
			this.activity.headerLayout.setVisibility(View.GONE);
		}
	}

}
