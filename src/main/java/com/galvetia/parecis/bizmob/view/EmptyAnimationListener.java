/*
 * Animation listener whose start, repeat and end callbacks are all empty, for places that need an
 * AnimationListener but want no action when the animation starts, repeats or ends.
 */
package com.galvetia.parecis.bizmob.view;

import android.view.animation.Animation;

final class EmptyAnimationListener implements Animation.AnimationListener
{
	/** Activity. */
	private TabMainActivity activity;

	/**
	 * 생성자.
	 * 
	 * @param activity
	 */
	EmptyAnimationListener(TabMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(final Animation animation)
	{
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
