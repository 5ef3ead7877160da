/*
 * Opens a map app that searches for the "location" string from "param" through a geo: URI. A
 * Response holding the request is set and returned whether or not the key was present.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;
import android.net.Uri;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowMapTask extends HttpRequestTask {
	private final String tag = this.toString();

	@Override
	protected Object doInBackground(Object... params) {

		return showMap();
	}

	private Response showMap() {

		Request srcActivity = this.getListener();
		Response result = new Response();
		JSONObject json = (JSONObject) srcActivity.getData();
		String location = null;
		try {
			// map setting
			location = json.getJSONObject("param").getString("location");

			// The location is appended without encoding, so "City Hall" gives "geo:0,0?q=City
			// Hall". The 0,0 coordinates with a q query ask the map app to search for that text.
			Uri uri = Uri.parse("geo:0,0?q=" + location);

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			srcActivity.getActivity().startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.logInfo(tag, "SHOW_MAP");

		Logger.logInfo(tag, "srcActivity::" + srcActivity.getActivity());
		result.setRequest(srcActivity);
		setResponse(result);
		return result;
	}
}
