/*
 * Shows a titled list dialog for a request. doInBackground logs the request data and posts an
 * AlertDialogRunnable to the activity's UI thread, then returns null without waiting for it.
 * showActionSheet builds the dialog from a JSON array whose items each carry a "text" and a
 * "callback" string. If any item lacks either field, the exception is printed and no dialog is
 * shown.
 */
package com.galvetia.hsmart.task;

import android.app.AlertDialog;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionSheetTask extends HttpRequestTask {

	/**
	 * Uses the default Object.toString() value, class name plus hash, so log lines can be told
	 * apart per task instance.
	 */
	final String logTag = toString();

	/** Shows a list dialog whose entries come from the "text" and "callback" fields of each item. */
	static void showActionSheet(ActionSheetTask task, BaseActivity activity, String title, JSONArray items) {
		try {
			int length = items.length();
			String[] texts = new String[length];
			String[] callbacks = new String[length];
			// Both arrays are filled at the same index, so adapter row i always pairs with
			// callbacks[i] in the click listener.
			for (int i = 0; i < length; i++) {
				JSONObject item = items.getJSONObject(i);
				texts[i] = item.getString("text");
				callbacks[i] = item.getString("callback");
			}
			TextSizeArrayAdapter adapter = new TextSizeArrayAdapter(task, activity, texts);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title).setCancelable(true).setAdapter(adapter, new ItemClickListener(task, callbacks, activity));
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		Request request = getListener();
		Logger.logInfo(logTag, "data::" + request.getData());

		// Dialog work has to run on the UI thread, so it is posted there rather than done on this
		// background thread.
		request.getActivity().runOnUiThread(
				new AlertDialogRunnable(this, request));
		return null;
	}
}
