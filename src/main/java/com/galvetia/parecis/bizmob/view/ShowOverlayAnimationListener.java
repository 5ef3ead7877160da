/*
 * Sets the activity's overlayView to VISIBLE when an animation ends, so the overlay appears only
 * once the animation has run; start and repeat do nothing.
 */
package com.galvetia.parecis.bizmob.view;

import android.view.View;
import android.view.animation.Animation;

	/**
	 * <pre>
	 * Animation 끝난 후 오버레이 표시 리스너
	 * </pre>
	 */
	final class ShowOverlayAnimationListener implements Animation.AnimationListener
	{
		/** Activity. */
		private TabMainActivity activity;

		/**
		 * 생성자.
		 */
		ShowOverlayAnimationListener(TabMainActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onAnimationEnd(final Animation animation)
		{
			// overlayView is read from the activity only at this point, so it must be non-null by
			// then.
			activity.overlayView.setVisibility(View.VISIBLE);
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
