/*
 * Sets the activity's panelView to VISIBLE when an animation ends, so the panel appears only after
 * the animation finishes; start and repeat do nothing.
 */
package com.galvetia.parecis.bizmob.view;

import android.view.View;
import android.view.animation.Animation;

	/**
	 * <pre>
	 * Animation 끝난 후 패널 표시 리스너
	 * </pre>
	 */
	final class ShowPanelAnimationListener implements Animation.AnimationListener
	{
		/** Activity. */
		private TabMainActivity activity;

		/**
		 * 생성자.
		 */
		ShowPanelAnimationListener(TabMainActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onAnimationEnd(final Animation animation)
		{
			// panelView is read from the activity only at this point, so it must be non-null by
			// then.
			activity.panelView.setVisibility(View.VISIBLE);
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
