/*
 * Handles a tap on an action sheet row by logging the label at the tapped index and then calling
 * it as a no-argument JavaScript function in the activity's WebView, so each item must be a
 * callable function name.
 */
package com.galvetia.hsmart.task;

import android.content.DialogInterface;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;

final class ItemClickListener implements DialogInterface.OnClickListener {
	private ActionSheetTask owner;
	private String[] items;
	private BaseActivity activity;

	ItemClickListener(ActionSheetTask parent, String[] items,
			BaseActivity activity) {
		owner = parent;
		this.items = items;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final String item = items[which];
		Logger.logInfo(owner.logTag, item);
		activity.webView.loadUrl("javascript:" + item + "()");
	}
}
