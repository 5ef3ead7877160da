/*
 * Looks up the detail records of one contact, chosen by the contact_uid in the request's param
 * object, and turns them into a JSON message for the given callback. handleRequest reads the
 * parameters and calls ContactQuery.getContactDetail with the request's activity. It then passes
 * the list to contactsToJson and stores the finished Response on the task through setResponse
 * before returning it. If either parameter is missing, no query runs, and the Response carries the
 * JSONException as its data with the error flag set. doInBackground only delegates to
 * handleRequest.
 */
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
	
	/**
	 * Log tag taken from this instance's toString().
	 */
	private final String TAG = this.toString();
	
	/**
	 * Builds the reply by starting from a JsonUtil header and writing each contact's fields into
	 * its body with putBodyString, reassigning jsonObject to each call's return value. Only
	 * JSONException is caught, so a null list throws NullPointerException at size() out of this
	 * method.
	 */
	private JSONObject contactsToJson(ArrayList<androidx.appcompat.ContactDetail> list){
		JSONObject jsonObject = null;
		try {
			// An empty list skips the loop, so the result is just the header with no body fields
			// written.
			int size = list.size();
			
			
			// If createHeader throws, jsonObject is still null and null is what gets returned.
			jsonObject = JsonUtil.createHeader("HE0105", "1");
			{
				
				// Each contact's getters are copied into body keys; photo_name and
				// marriage_anniversary are written as empty strings and never read from the
				// record.
				for (int i = 0; i < size; i++) {
					androidx.appcompat.ContactDetail info = list.get(i);
					
					/* Photo ID */
					jsonObject = JsonUtil.putBodyString(jsonObject, "photo_id", info.getPhotoId());
					/* Photo Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "photo_name", "");
					/* Memo */
					jsonObject = JsonUtil.putBodyString(jsonObject, "memo", info.getMemo());
					/* Marriage Anniversary */
					jsonObject = JsonUtil.putBodyString(jsonObject, "marriage_anniversary", "");
					
					/* Birthday */
					jsonObject = JsonUtil.putBodyString(jsonObject, "birthday", info.getBirthday());
					/* Telephone */
					jsonObject = JsonUtil.putBodyString(jsonObject, "secretary_telephone", info.getSecretaryTelephone());
					/* Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "secretary_name", info.getSecretaryName());
					/* Country */
					jsonObject = JsonUtil.putBodyString(jsonObject, "other_country", info.getOtherCountry());
					/* Street Address */
					jsonObject = JsonUtil.putBodyString(jsonObject, "other_street_address", info.getOtherStreetAddress());
					/* City */
					jsonObject = JsonUtil.putBodyString(jsonObject, "other_city", info.getOtherCity());
					/* State */
					jsonObject = JsonUtil.putBodyString(jsonObject, "other_state", info.getOtherState());
					/* Postal Code */
					jsonObject = JsonUtil.putBodyString(jsonObject, "other_postal_code", info.getOtherPostalCode());
					
					/* Country */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_country", info.getHomeCountry());
					/* Street Address */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_street_address", info.getHomeStreetAddress());
					/* City */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_city", info.getHomeCity());
					/* State */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_state", info.getHomeState());
					/* Postal Code */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_postal_code", info.getHomePostalCode());
					/* Telephone 2 */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_telephone2", info.getHomeTelephone2());
					/* Telephone */
					jsonObject = JsonUtil.putBodyString(jsonObject, "home_telephone", info.getHomeTelephone());
					
					/* Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "office_name", info.getOfficeName());
					
					/* Web Page */
					jsonObject = JsonUtil.putBodyString(jsonObject, "webpage", info.getWebpage());
					
					/* Mobile Number */
					jsonObject = JsonUtil.putBodyString(jsonObject, "mobile_number", info.getMobileNumber());
					
					/* E-mail 3 */
					jsonObject = JsonUtil.putBodyString(jsonObject, "email3", info.getEmail3());
					/* E-mail 2 */
					jsonObject = JsonUtil.putBodyString(jsonObject, "email2", info.getEmail2());
					/* E-mail */
					jsonObject = JsonUtil.putBodyString(jsonObject, "email", info.getEmail());
					
					/* IM 3 */
					jsonObject = JsonUtil.putBodyString(jsonObject, "im3", info.getIm3());
					/* IM 2 */
					jsonObject = JsonUtil.putBodyString(jsonObject, "im2", info.getIm2());
					/* IM */
					jsonObject = JsonUtil.putBodyString(jsonObject, "im", info.getIm());
					
					/* Country */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_country", info.getCompanyCountry());
					/* Street Address */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_street_address", info.getCompanyStreetAddress());
					/* City */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_city", info.getCompanyCity());
					/* State */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_state", info.getCompanyState());
					/* Postal Code */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_postal_code", info.getCompanyPostalCode());
					/* Fax */
					jsonObject = JsonUtil.putBodyString(jsonObject, "compnay_fax", info.getCompanyFax());
					/* Telephone 2 */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_telephone2", info.getCompanyTelephone2());
					/* Telephone */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_telphone", info.getCompanyTelephone());
					
					/* Title */
					jsonObject = JsonUtil.putBodyString(jsonObject, "title", info.getTitle());
					/* Department */
					jsonObject = JsonUtil.putBodyString(jsonObject, "department", info.getDepartment());
					/* Company Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "company_name", info.getCompanyName());
					
					/* Nick Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "nick_name", info.getNickName());
					/* Last Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "last_name", info.getLastName());
					/* First Name */
					jsonObject = JsonUtil.putBodyString(jsonObject, "first_name", info.getFirstName());
					
					/* Contact UID */
					jsonObject = JsonUtil.putBodyString(jsonObject, "contact_uid", info.getContactUid());
					/* Contact Box ID */
					jsonObject = JsonUtil.putBodyString(jsonObject, "contact_box_id", info.getContactBoxId());
					
				}
				// Logs the whole built message, every contact field included, at warning level.
				Logger.logWarning(TAG, jsonObject.toString());

				
			} 
			
		} catch (JSONException e) {
			// A JSON failure is only printed; the caller still gets the partly built object, or
			// null, and reports it as success.
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Parses contact_uid and callback, runs the query and wraps the JSON in a Response that is
	 * both stored on the task and returned. Both keys are required, because getString throws if
	 * either is absent.
	 */
	private Response handleRequest() {
		
		Response response = new Response();
		Request request = this.getListener();
		// The request data must be a JSONObject; anything else throws ClassCastException here,
		// outside the try.
		JSONObject obj = (JSONObject) request.getData();

		
		// These defaults stay in place when parsing stops early. For example, if contact_uid is
		// missing, callback is never read, so the error Response carries an empty callback.
		String contact_uid = "";
		String callback = "";
		
		try {
			// param is looked up again for each key; a missing param or key throws JSONException
			// and leads to the error branch.
			contact_uid = obj.getJSONObject("param").getString("contact_uid");
			callback = obj.getJSONObject("param").getString("callback");
		} catch (JSONException e1) {
			e1.printStackTrace();
			// Error reply: the exception itself becomes the data, and it is stored with
			// setResponse before returning, just as on the success path.
			response.setError(true);
			response.setData(e1);
			response.setRequest(request);
			response.setCallback(callback);
			this.setResponse(response);
			return response;
		}
		ArrayList<androidx.appcompat.ContactDetail> contacts = ContactQuery.getContactDetail(request.getActivity(), contact_uid);
		
		// If the query returns null, contactsToJson throws NullPointerException, which nothing
		// here catches.
		JSONObject contactsObj = contactsToJson(contacts);
		
		Logger.logInfo(TAG, "requestListener::"+request.getListener());
		
		
		// Success is reported whenever the conversion returns, even if contactsToJson caught a
		// JSONException and returned a partial or null object.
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
		// Params are ignored; the request comes from getListener() inside handleRequest.
		return this.handleRequest();
	}
}
