/*
 * Menu item listener that closes the page dialog and passes the clicked position to the pager's
 * showImage, so position 0 is the home entry.
 */
package com.galvetia.hsmart.imageViewer;

import android.content.DialogInterface;

final class PageSelectListener implements DialogInterface.OnClickListener {
	PageSelectListener(ImageViewer activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.pager.showImage(which);
	}

	private ImageViewer activity;
}
