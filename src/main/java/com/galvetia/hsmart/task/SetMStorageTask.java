/*
 * Merges the key/value pairs from the "data" array of "param" into the in-memory map
 * Smart2ProcessController.sharedValues. It then pushes the whole map, as JSON, into the WebView
 * through SetMStorageRunnable on the UI thread. Nothing is persisted, and the method returns null
 * without setting a Response.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.JsonUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetMStorageTask extends HttpRequestTask {
	private final String tag = this.toString();
	
	@Override
	protected Object doInBackground(Object... params) {
		
		return setMStorage();
	}

	private Response setMStorage() {
		
		Request srcActivity = this.getListener();
		new Response();
		JSONObject json = (JSONObject) srcActivity.getData();
		try {
			JSONArray data = json.getJSONObject("param").getJSONArray("data");
			Map<String, String> sharedVal = Smart2ProcessController.sharedValues;
			for (int i=0; i< data.length(); i++) {
				// Each put takes effect at once, so if a later entry fails, the entries already
				// written stay in the shared map. Values are stored through toString, and a
				// duplicate key keeps the last value.
				sharedVal.put(data.getJSONObject(i).get("key").toString(), data.getJSONObject(i).get("value").toString());
			}
			final String jsMStorage = JsonUtil.mapToJson(sharedVal).toString();
			// The page is not updated when the activity is finishing or has no WebView, but the
			// map has already been changed.
			if(srcActivity.getActivity().isFinishing() == false && srcActivity.getActivity().webView != null) {
				srcActivity.getActivity().runOnUiThread(new SetMStorageRunnable(this, srcActivity, jsMStorage));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Logger.logInfo(tag, "SET MSTORAGE");	
		return null;
	}
}
