package com.galvetia.hsmart.potal;

import android.content.DialogInterface;

/**
 * Positive-button listener for the alert in handleSuccess; a click just dismisses the dialog.
 */
final class DismissDialogListener implements
		DialogInterface.OnClickListener {
	private DeviceRegistActivity activity;
	DismissDialogListener(DeviceRegistActivity activity){
		this.activity = activity;		
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
