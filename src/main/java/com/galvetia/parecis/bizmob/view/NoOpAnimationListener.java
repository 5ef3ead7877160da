/*
 * Animation listener with empty start, repeat and end callbacks, so an animation it is attached to
 * runs without any follow-up action.
 */
package com.galvetia.parecis.bizmob.view;

import android.view.animation.Animation;

	/**
	 * <pre>
	 * Animation 끝난 후 리스너(empty)
	 * </pre>
	 */
	final class NoOpAnimationListener implements Animation.AnimationListener
	{
		/** Activity. */
		private TabMainActivity activity;

		/**
		 * 생성자.
		 * 
		 * @param activity
		 */
		NoOpAnimationListener(TabMainActivity activity)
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
