/*
 * Stores the key/value pairs from the "data" array of "param" in the persistent web-config
 * SharedPreferences. After the commit it pushes the whole preference set, as JSON, into the
 * WebView through SetFStorageRunnable on the UI thread. The method returns null and sets no
 * Response, so no callback results from it.
 */
package com.galvetia.hsmart.task;

import android.content.SharedPreferences;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetFStorageTask extends HttpRequestTask {
	private final String tag = this.toString();
	
	@Override
	protected Object doInBackground(Object... params) {
		
		return setFStorage();
	}

	private Response setFStorage() {
		
		Request srcActivity = this.getListener();
		new Response();
		JSONObject json = (JSONObject) srcActivity.getData();
		try {
			JSONArray data = json.getJSONObject("param").getJSONArray("data");
			SharedPreferences pref = Smart2ProcessController.webConfigPrefs;
			SharedPreferences.Editor prefEditor = pref.edit();
			boolean initialized = Smart2ProcessController.initialized;
			for (int i=0; i<data.length(); i++) {
				// Keys and values go through toString, so {"key":"n","value":3} stores the string
				// "3". For a duplicate key the later entry wins.
				prefEditor.putString(data.getJSONObject(i).get("key").toString(), data.getJSONObject(i).get("value").toString());
			}

			// commit writes synchronously, so the JSON read back on the next line already includes
			// the new values.
			prefEditor.commit();

			String jsMStorage = JsonUtil.fromPreferences(pref).toString();
			// Without a WebView, the preferences are saved but the page is not updated.
			if(srcActivity.getActivity().webView != null) {
				srcActivity.getActivity().runOnUiThread(new SetFStorageRunnable(this, srcActivity, jsMStorage));
			}
			
		} catch (Exception e) {
			// An error inside the loop comes before commit, so none of this call's edits are
			// saved.
			e.printStackTrace();
		}
		
		Logger.logInfo(tag, "SET FSTORAGE");	
		return null;
	}
}
