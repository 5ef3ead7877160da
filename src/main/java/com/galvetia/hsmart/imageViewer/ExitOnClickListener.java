/*
 * Handles the dialog button for fatal image-load errors in ImageViewer: it closes the dialog, then
 * finishes the viewer activity.
 */
package com.galvetia.hsmart.imageViewer;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
	ExitOnClickListener(ImageViewer activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
	private ImageViewer activity;
}
