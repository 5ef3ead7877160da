/*
 * Runs on the UI thread and pushes the given SharedPreferences, converted to JSON, into the page
 * by assigning them to its FStorage variable through a javascript: URL.
 */
package com.galvetia.hsmart.task;

import android.content.SharedPreferences;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.util.JsonUtil;

import org.json.JSONException;

final class FStorageUpdateRunnable implements Runnable {
	private RemoveFStorageTask owner;
	private Request request;
	private SharedPreferences preferences;

	FStorageUpdateRunnable(RemoveFStorageTask task, Request request,
			SharedPreferences prefs) {
		owner = task;
		this.request = request;
		preferences = prefs;
	}

	@Override
	public final void run() {
		try {
			request.getActivity().webView
					.loadUrl("javascript:bizMOB.FStorage = "
							+ JsonUtil.fromPreferences(preferences).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
