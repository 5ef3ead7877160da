/*
 * Dialog button handler that only closes its dialog; LogoutTask attaches it to the Cancel button
 * of the logout prompt.
 */
package com.galvetia.hsmart.task;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DismissClickListener implements OnClickListener {
	private LogoutTask _task;

	DismissClickListener(LogoutTask paramLogoutTask) {
		this._task = paramLogoutTask;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
	}
}
