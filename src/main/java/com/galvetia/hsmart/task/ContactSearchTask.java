/*
 * Searches contacts using a search type and search text from the request's param object, and
 * returns the matches as a JSON list for the given callback. handleRequest reads the three
 * parameters and calls ContactQuery.searchContacts. It then converts the summaries with
 * searchResultsToJson and stores the Response on the task with setResponse. If any parameter is
 * missing, the Response is an error that carries the JSONException instead.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.contact.query.ContactQuery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSearchTask extends HttpRequestTask {

	private final String TAG = this.toString();

	/**
	 * Each summary becomes one object in list. total_count and contact_count are both the list
	 * size, and result is always true; for example, three matches give 3, 3 and a three-element
	 * list. concurrent and title are always empty strings. On a JSONException, the partly filled
	 * object is returned.
	 */
	private JSONObject searchResultsToJson(ArrayList<androidx.appcompat.ContactSummary> list){
		JSONObject jsonObject = new JSONObject();
		try {

			int size = list.size();

			{

				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < size; i++) {

					JSONObject obj = new JSONObject();
					androidx.appcompat.ContactSummary info = list.get(i);

					obj.put("fax_number", info.getFax());
					obj.put("deparment", info.getDepartment());
					obj.put("concurrent", "");
					obj.put("company_telphone", info.getCompanyTel());
					obj.put("title", "");
					obj.put("full_name", info.getFullName());
					obj.put("email", info.getEmail());
					obj.put("mobile_number", info.getMobile());
					obj.put("company_name", info.getCompanyName());
					obj.put("contact_uid", info.getUid());
					obj.put("contact_box_id", info.getBoxId());
					jsonArray.put(obj);
				}
				jsonObject.put("total_count", size);
				jsonObject.put("contact_count", size);
				jsonObject.put("result", true);
				jsonObject.put("list", jsonArray);

				Logger.logInfo(TAG, jsonObject.toString());
			} 

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private Response handleRequest() {

		Response response = new Response();
		Request request = this.getListener();
		JSONObject obj = (JSONObject) request.getData();

		String id = "";
		String type = "";
		String callback = "";

		try {
			// search_type is read into type and search_text into id, and searchContacts takes them
			// in that order.
			type = obj.getJSONObject("param").getString("search_type");
			id = obj.getJSONObject("param").getString("search_text");
			callback = obj.getJSONObject("param").getString("callback");
		} catch (JSONException e1) {
			e1.printStackTrace();
			response.setError(true);
			response.setData(e1);
			response.setRequest(request);
			response.setCallback(callback);
			this.setResponse(response);
			return response;
		}
		// A null result would throw NullPointerException at list.size() in searchResultsToJson,
		// and nothing here catches it.
		ArrayList<androidx.appcompat.ContactSummary> contacts = ContactQuery.searchContacts(request.getActivity(),type,id);
		
		JSONObject searchResultObj = searchResultsToJson(contacts);

		Logger.logInfo(TAG, "requestListener::"+request.getListener());


		response.setError(false);
		response.setData(searchResultObj);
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
