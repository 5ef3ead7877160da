/*
 * Returns a contact image looked up by image_id when the request's type is contact, as the
 * Response data for the given callback. Parse failures are recorded rather than returned early, so
 * the Response is built the same way on both paths.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.contact.query.ContactQuery;

import org.json.JSONException;
import org.json.JSONObject;

public class GetImageTask extends HttpRequestTask {

	private final String TAG = this.toString();

	private Response handleRequest() {
		Response response = new Response();
		Request request = this.getListener();
		JSONObject obj = (JSONObject) request.getData();

		String image_id = "";
		String type = "";
		String callback = "";
		String responseObj = "";
		JSONException error = null;
		try {
			image_id = obj.getJSONObject("param").getString("image_id");
			// type is optional: optString gives an empty string when it is absent, so the lookup
			// is skipped and the data is an empty string.
			type = obj.getJSONObject("param").optString("type");
			obj.getJSONObject("param").getString("callback");
			callback = obj.getJSONObject("param").getString("callback");
		} catch (JSONException e1) {
			e1.printStackTrace();
			error = e1;
		}
		if(type.equals("contact")){
			responseObj = ContactQuery.getContactImage(request.getActivity(), image_id);
		}


		Logger.logInfo(TAG, "GET_IMAGE END");


		// If parsing failed, the exception is the data. The lookup may still have run, for example
		// when type was read as contact before callback was found missing.
		response.setError(error != null);
		response.setData(error != null ? error : responseObj);
		response.setRequest(request);
		response.setCallback(callback);
		this.setResponse(response);

		return response;
	}

	@Override
	protected Object doInBackground(Object... params) 
	{
		return this.handleRequest();
	}
}
