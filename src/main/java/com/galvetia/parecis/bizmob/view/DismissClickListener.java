/*
 * Dialog button handler that closes its dialog on any click; the which argument is not checked, so
 * every button it serves behaves the same.
 */
package com.galvetia.parecis.bizmob.view;

import android.content.DialogInterface;

/**
 * <pre>
 * 취소 다이얼로그 처리
 * </pre>
 */
final class DismissClickListener implements android.content.DialogInterface.OnClickListener
{
	/** Activity. */
	private TabMainActivity activity;

	/** 생성자. */
	DismissClickListener(TabMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
	}
}
