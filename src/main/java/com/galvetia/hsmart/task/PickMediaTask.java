/*
 * Opens the system pick screen for the media types named in param's type_list, or for images by
 * default. It returns a Response whose data is the callback name. Only a failure before the picker
 * starts, such as a missing callback, gives an error Response with the exception as data.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.settings.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class PickMediaTask extends HttpRequestTask {

	private final String TAG = this.toString();

	private Response handleRequest() {
		Logger.logInfo(TAG, "doInBackground");
		
		Response response = new Response();
		Request request = this.getListener();
		
		JSONObject obj = (JSONObject) request.getData();
		JSONObject paramObj;
		
		String callback = null;
		// Used when type_list is absent or empty.
		String type = "image/*";
		
		try {
			// 전달받은 jsonObject에서 param을 추출
			paramObj = obj.getJSONObject("param");
			
			// 추출한 param에서 콜백함수 인자를 추출
			callback = paramObj.getString("callback");
			
			JSONArray typeList = new JSONArray();
			
			if (paramObj.has("type_list")) {
				typeList = paramObj.getJSONArray("type_list");
			}
			
			if (typeList != null && typeList.length() > 0) {
				String types = "";
				for (int i = 0; i < typeList.length(); i++) {
					String t = typeList.getString(i);
					if (t.equals("image")) {
						types += "image/* ";
					} else if (t.equals("video")) {
						types += "video/* ";
					} else {
						types += t + " ";
					}
				}
				type = types.trim();
			}
			Intent intent = new Intent(Intent.ACTION_PICK); //gallary (search image)        - ACTION_PICK
			if (type.contains(" ")) {
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_MIME_TYPES, type.split(" "));
			} else {
				intent.setType(type);
			}
			request.getActivity().startActivityForResult(intent, AppConfig.requestCode);
			// for callback
			intent.putExtra("callback", callback);
			// The data is the callback name rather than a picked item, since the pick finishes
			// later.
			response.setData(callback);
			
			response.setError(false);
			
		} catch (Exception e) {
		
			response.setError(true);
			response.setData(e);
			Logger.logDebug(TAG, "response::fail::"+e);
		}
		
		response.setRequest(request);
		
		this.setResponse(response);
		
		return response;
	}

	@Override
	protected Object doInBackground(Object... params) 
	{
		return this.handleRequest();
	}
}
