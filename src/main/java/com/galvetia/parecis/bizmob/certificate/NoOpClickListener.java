/*
 * Handles the dialog's negative button by doing nothing, so choosing it only closes the dialog.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	private HwpInstallPromptRunnable parent;

	NoOpClickListener(HwpInstallPromptRunnable paramHwpInstallPromptRunnable) {
      this.parent = paramHwpInstallPromptRunnable;
    }
	
	/**
	 * The AlertDialog closes itself after any button click, so an empty body is enough.
	 */
	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
