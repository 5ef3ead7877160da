package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.JsonUtil;
import com.galvetia.hsmart.util.contact.query.ContactQuery;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailTask extends HttpRequestTask {
	
	private final String TAG = this.toString();
	
	private JSONObject contactsToJson(ArrayList<androidx.appcompat.h> list){
		JSONObject jsonObject = null;
		try {
			int size = list.size();
			
			
			jsonObject = JsonUtil.createHeader("HE0105", "1");
			{
				
				for (int i = 0; i < size; i++) {
					androidx.appcompat.h info = list.get(i);
					
					/* Photo ID */
					jsonObject = JsonUtil.putBodyString(jsonObject, "photo_id", info.c());
					/* Photo Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "photo_name", "");
					/* Memo */
					jsonObject = JsonUtil.putBodyString(jsonObject, "memo", info.P());
					/* Marriage Anniversary */
					jsonObject = JsonUtil.putBodyString(jsonObject, "marriage_anniversary", "");
					
					/* Birthday */
					jsonObject = JsonUtil.putBodyString(jsonObject, "birthday", info.O());
					/* Telephone */
					jsonObject = JsonUtil.putBodyString(jsonObject, "secretary_telephone", info.N());
					/* Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "secretary_name", info.M());
					/* Country */
					jsonObject = JsonUtil.putBodyString(jsonObject, "other_country", info.L());
					/* Street Address */
					jsonObject = JsonUtil.putBodyString(jsonObject, "other_street_address", info.K());
					/* City */
					jsonObject = JsonUtil.putBodyString(jsonObject, "other_city", info.I());
					/* State */
					jsonObject = JsonUtil.putBodyString(jsonObject, "other_state", info.J());
					/* Postal Code */
					jsonObject = JsonUtil.putBodyString(jsonObject, "other_postal_code", info.H());
					
					/* Country */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_country", info.G());
					/* Street Address */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_street_address", info.F());
					/* City */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_city", info.D());
					/* State */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_state", info.E());
					/* Postal Code */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_postal_code", info.C());
					/* Telephone 2 */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_telephone2", info.B());
					/* Telephone */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_telephone", info.A());
					
					/* Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "office_name", info.z());
					
					/* Web Page */
					jsonObject = JsonUtil.putBodyString(jsonObject, "webpage", info.y());
					
					/* Mobile Number */
					jsonObject = JsonUtil.putBodyString(jsonObject, "mobile_number", info.x());
					
					/* E-mail 3 */
					jsonObject = JsonUtil.putBodyString(jsonObject, "email3", info.w());
					/* E-mail 2 */
					jsonObject = JsonUtil.putBodyString(jsonObject, "email2", info.v());
					/* E-mail */
					jsonObject = JsonUtil.putBodyString(jsonObject, "email", info.u());
					
					/* IM 3 */
					jsonObject = JsonUtil.putBodyString(jsonObject, "im3", info.t());
					/* IM 2 */
					jsonObject = JsonUtil.putBodyString(jsonObject, "im2", info.s());
					/* IM */
					jsonObject = JsonUtil.putBodyString(jsonObject, "im", info.r());
					
					/* Country */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_country", info.q());
					/* Street Address */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_street_address", info.p());
					/* City */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_city", info.n());
					/* State */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_state", info.o());
					/* Postal Code */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_postal_code", info.m());
					/* Fax */
					jsonObject = JsonUtil.putBodyString(jsonObject, "compnay_fax", info.l());
					/* Telephone 2 */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_telephone2", info.k());
					/* Telephone */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_telphone", info.j());
					
					/* Title */
					jsonObject = JsonUtil.putBodyString(jsonObject, "title", info.i());
					/* Department */
					jsonObject = JsonUtil.putBodyString(jsonObject, "department", info.h());
					/* Company Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_name", info.g());
					
					/* Nick Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "nick_name", info.f());
					/* Last Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "last_name", info.e());
					/* First Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "first_name", info.d());
					
					/* Contact UID */
					jsonObject = JsonUtil.putBodyString(jsonObject, "contact_uid", info.a());
					/* Contact Box ID */
					jsonObject = JsonUtil.putBodyString(jsonObject, "contact_box_id", info.b());
					
				}
				Logger.logWarning(TAG, jsonObject.toString());

				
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

		
		String contact_uid = "";
		String callback = "";
		
		try {
			contact_uid = obj.getJSONObject("param").getString("contact_uid");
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
		ArrayList<androidx.appcompat.h> contacts = ContactQuery.getContactDetail(request.getActivity(), contact_uid);
		
		JSONObject contactsObj = contactsToJson(contacts);
		
		Logger.logInfo(TAG, "requestListener::"+request.getListener());
		
		
		response.setError(false);
		response.setData(contactsObj);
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
