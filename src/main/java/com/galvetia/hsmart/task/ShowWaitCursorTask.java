/*
 * Reads param.type and param.cancelable on the worker thread, then makes the dialog change on the
 * UI thread, where the activity's showDialog and removeDialog must run.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;

import org.json.JSONObject;

/**
 * Shows ("type":"show") or removes the progress dialog: 1526145 when "cancelable", else 1526144.
 */
public class ShowWaitCursorTask extends HttpRequestTask {
	private final String tag = this.toString();

	@Override
	protected Object doInBackground(Object... params) {
		Request request = getListener();
		JSONObject param = ((JSONObject) request.getData()).optJSONObject("param");
		final boolean show = param != null && "show".equals(param.optString("type"));
		// A missing param means hide, and it would pick the non-cancelable id.
		final int id = param != null && param.optBoolean("cancelable") ? 1526145 : 1526144;
		final BaseActivity activity = request.getActivity();
		Logger.logInfo(tag, "SHOW_WAIT_CURSOR::" + show);

		// Returns no response: delivering one would dismiss the dialog just shown.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (show) {
					activity.showDialog(id);
				} else {
					// Both ids are removed because a hide request does not say which one was
					// shown; clearing progressDialog also drops the activity's reference to it.
					activity.removeDialog(1526144);
					activity.removeDialog(1526145);
					activity.progressDialog = null;
				}
			}
		});
		return null;
	}
}
