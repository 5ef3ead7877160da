/*
 * When the dialog's negative button, the second entry of a two-button dialog, is pressed, this
 * runs its callback as a no-argument JavaScript function in the request's WebView. An empty
 * callback name does nothing.
 */
package com.galvetia.hsmart.task;

import android.content.DialogInterface;

final class NegativeButtonListener implements DialogInterface.OnClickListener {
	private AlertDialogRunnable parent;
	private String callback;


	NegativeButtonListener(AlertDialogRunnable runnable,
			String callback) {
		this.parent = runnable;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!callback.equals("")) {
			parent.request.getActivity().webView.loadUrl("javascript:"
					+ callback + "()");
		}
	}
}
