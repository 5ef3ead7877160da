package com.galvetia.parecis.bizmob.view;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 애니메이션 시작 시 콘텐츠 레이아웃을 표시하는 리스너 클래스.
 * 
 */
final class TabSlideInListener implements Animation.AnimationListener {
	
	/**
	 * 대상 화면
	 */
	private TabMainActivity mainActivity;
	
	/**
	 * 생성자
	 * @param mainActivity 대상 화면
	 */
	TabSlideInListener(TabMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// FLAG_FULLSCREEN 마스크 범위에 FLAG_FULLSCREEN 비트가 없으므로 전체화면 플래그가 해제됨
		mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mainActivity.contentLayout.setVisibility(View.VISIBLE);
    	TranslateAnimation anim = new TranslateAnimation(0, 0f, 0, 0f);
    	anim.setDuration(1);
    	mainActivity.contentLayout.startAnimation(anim);
	}

}
