/*
 * Sets the activity's overlayView to GONE when an animation ends, so the overlay stays visible for
 * the whole animation and leaves the layout only afterwards; start and repeat do nothing.
 */
package com.galvetia.parecis.bizmob.view;

import android.view.View;
import android.view.animation.Animation;

	/**
	 * <pre>
	 * Animation 끝난 후 오버레이 숨김 리스너
	 * </pre>
	 */
	final class HideOverlayAnimationListener implements Animation.AnimationListener
	{
		/** Activity. */
		private TabMainActivity activity;

		/**
		 * 생성자.
		 * 
		 * @param activity
		 */
		HideOverlayAnimationListener(TabMainActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onAnimationEnd(final Animation animation)
		{
			// overlayView is read from the activity only at this point, so it must be non-null by
			// the time the animation ends.
			activity.overlayView.setVisibility(View.GONE);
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
