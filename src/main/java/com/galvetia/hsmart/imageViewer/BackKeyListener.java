/*
 * Handles keys on the viewer's wait dialog. Back reloads the pager, hides the progress dialog and
 * consumes the key; other keys pass through with false.
 */
package com.galvetia.hsmart.imageViewer;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	BackKeyListener(ImageViewer activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			activity.pager.reload();
			activity.hideProgress();
			
			return true;
		}
		return false;
	}

	private ImageViewer activity;
}
