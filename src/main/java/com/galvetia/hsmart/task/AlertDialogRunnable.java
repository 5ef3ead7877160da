/*
 * Shows a native dialog built from the request's param object, which holds a title, a message and
 * a buttons array whose entries have text and callback. One or two buttons become an AlertDialog
 * whose buttons run their callback in the page. Any other count goes to
 * ActionSheetTask.showActionSheet. The button listeners reach the activity through this runnable's
 * request field.
 */
package com.galvetia.hsmart.task;

import android.app.AlertDialog;

import com.galvetia.hsmart.core.common.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AlertDialogRunnable implements Runnable {
	private ActionSheetTask owner;
	/**
	 * Package-visible so the button listeners can reach the activity's WebView through it.
	 */
	final Request request;

	AlertDialogRunnable(ActionSheetTask parent, Request request) {
		owner = parent;
		this.request = request;
	}

	@Override
	public final void run() {
		// Title and message stay empty when their keys are absent; a missing buttons array throws
		// and ends the run with no dialog shown.
		String title = "";
		String message = "";
		JSONArray buttons = null;
		try {
			JSONObject param = ((JSONObject) request.getData())
					.getJSONObject("param");
			if (param.has("title")) { // title
				title = param.getString("title");
			}
			if (param.has("message")) { // message
				message = param.getString("message");
			}
			buttons = ((JSONObject) request.getData()).getJSONObject("param")
					.getJSONArray("buttons"); // buttons
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (buttons.length() == 1) {
			try {
				final String text = buttons.getJSONObject(0).getString("text"); // text
				final String callback = buttons.getJSONObject(0).getString(
						"callback"); // callback

				// Not cancelable, so only a button press dismisses it.
				new AlertDialog.Builder(request.getActivity()).setTitle(title)
						.setMessage(message).setCancelable(false)
						.setPositiveButton(text, new SingleButtonListener(this, callback))
						.create().show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (buttons.length() == 2) {
			try {
				final String text1 = buttons.getJSONObject(0).getString("text"); // text
				final String text2 = buttons.getJSONObject(1).getString("text"); // text

				final String callback1 = buttons.getJSONObject(0).getString(
						"callback"); // callback
				final String callback2 = buttons.getJSONObject(1).getString(
						"callback"); // callback

				new AlertDialog.Builder(request.getActivity()).setTitle(title)
						.setMessage(message).setCancelable(false)
						.setPositiveButton(text1, new PositiveButtonListener(this, callback1))
						.setNegativeButton(text2, new NegativeButtonListener(this, callback2))
						.create().show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Reached for zero or three or more buttons; title and message are joined with no
			// separator, e.g. "Notice" and "Saved" become "NoticeSaved".
			ActionSheetTask.showActionSheet(owner, request.getActivity(),
					title + message, buttons);
		}
	}
}
