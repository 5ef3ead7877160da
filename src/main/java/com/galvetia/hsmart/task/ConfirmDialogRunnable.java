/*
 * Builds and shows a confirmation dialog with an OK and a Cancel button when run, so a background
 * task can hand it to Activity.runOnUiThread. Both button labels are looked up by resource name
 * through ResourceUtil. Each button calls the listener passed in at construction. LogoutTask uses
 * this for its logout prompt.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvetia.hsmart.util.ResourceUtil;

final class ConfirmDialogRunnable implements Runnable {
	private LogoutTask _task;
	private Activity activity;
	private String message;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;

	ConfirmDialogRunnable(LogoutTask paramLogoutTask, Activity paramActivity,
			String paramString,
			DialogInterface.OnClickListener paramOnClickListener1,
			DialogInterface.OnClickListener paramOnClickListener2) {
		this._task = paramLogoutTask;
		this.activity = paramActivity;
		this.message = paramString;
		this.positiveListener = paramOnClickListener1;
		this.negativeListener = paramOnClickListener2;
	}

	/**
	 * Creating and showing the dialog touches views, so this must run on the activity's UI thread.
	 * The caller posts it there rather than calling it directly.
	 */
	public final void run() {
		new AlertDialog.Builder(this.activity)
				.setMessage(this.message)
				.setPositiveButton(
						this.activity.getString(ResourceUtil.getStringId(
								this.activity, "glt_txt_ok")),
						this.positiveListener)
				.setNegativeButton(
						this.activity.getString(ResourceUtil.getStringId(
								this.activity, "glt_txt_cancel")),
						this.negativeListener).create().show();
	}
}
