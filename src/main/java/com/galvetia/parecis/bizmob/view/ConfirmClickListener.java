/*
 * Dialog button handler that passes every click, whichever button it is, to
 * TabMainActivity.onDialogConfirmed with the activity given at construction.
 */
package com.galvetia.parecis.bizmob.view;

import android.content.DialogInterface;

	/**
	 * <pre>
	 * 확인 다이얼로그 처리
	 * </pre>
	 */
	final class ConfirmClickListener implements	android.content.DialogInterface.OnClickListener
	{
		/** Activity. */
		private TabMainActivity activity;
		ConfirmClickListener(TabMainActivity activity)
		{
			this.activity = activity;
		}
		@Override
		public final void onClick(final DialogInterface dialog, final int which)
		{
			TabMainActivity.onDialogConfirmed(activity);
		}
	}
