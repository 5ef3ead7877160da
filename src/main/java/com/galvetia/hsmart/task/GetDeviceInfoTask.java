/*
 * Returns the JSON string from LocationHelper.getLocationJson for the request's activity, parsed
 * into a JSONObject and used as the Response data. The callback is copied only when param has one.
 * Any failure sets the error flag and makes the exception the data, and the Response is stored on
 * the task before returning.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.util.LocationHelper;

import org.json.JSONObject;

public class GetDeviceInfoTask extends HttpRequestTask {
	
	private final String TAG = this.toString();

	
	private Response handleRequest() {
		Logger.logInfo(TAG, "doInBackground");
		
		Response response = new Response();
		Request request = this.getListener();
		
		JSONObject obj = (JSONObject) request.getData();
		JSONObject paramObj = new JSONObject();
		JSONObject results = new JSONObject();
		
		BaseActivity baseActivity = request.getActivity();
		String jsonStr = "";
		
		try {
			// 전달받은 jsonObject에서 param을 추출
			paramObj = obj.getJSONObject("param");
			
			
			if (paramObj.has("callback")) {
				response.setCallback(paramObj.getString("callback"));
			}
			
			// JSONObject (results)에 값 설정
			
			
			jsonStr = LocationHelper.getLocationJson(baseActivity);
			// A string that is not valid JSON throws here and produces an error Response; a
			// callback already set above is kept.
			results = new JSONObject(jsonStr);

			response.setData(results);
			
		} catch (Exception e1) {
			response.setError(true);
			response.setData(e1);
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
