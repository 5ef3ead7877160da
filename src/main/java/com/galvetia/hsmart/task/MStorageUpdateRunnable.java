/*
 * Runs on the UI thread and sends the given map, converted to JSON by JsonUtil.mapToJson, into the
 * page as its MStorage object, so the page sees the map after removals.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.util.JsonUtil;

import java.util.Map;

import org.json.JSONException;

final class MStorageUpdateRunnable implements Runnable {
	private RemoveMStorageTask owner;
	private Request request;
	private Map map;

	MStorageUpdateRunnable(RemoveMStorageTask task, Request request, Map map) {
		owner = task;
		this.request = request;
		this.map = map;
	}

	@Override
	public final void run() {
		try {
			request.getActivity().webView
					.loadUrl("javascript:bizMOB.MStorage = "
							+ JsonUtil.mapToJson(map).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
