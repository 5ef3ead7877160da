/*
 * Hides panelView when an animation ends, then starts a one-millisecond TranslateAnimation on
 * contentView.
 */
package com.galvetia.parecis.bizmob.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class TabSwitchAnimationListener implements Animation.AnimationListener
{
	/** Activity. */
	private TabMainActivity activity;

	/**
	 * 생성자.
	 */
	TabSwitchAnimationListener(TabMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(final Animation animation)
	{
		activity.panelView.setVisibility(View.GONE);
		// All four deltas are zero, so contentView is animated in place for 1 ms without visible
		// movement.
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);
		ta.setDuration(1);
		activity.contentView.startAnimation(ta);
	}

	@Override
	public final void onAnimationStart(final Animation animation)
	{

	}

	@Override
	public final void onAnimationRepeat(final Animation animation)
	{

	}
}
