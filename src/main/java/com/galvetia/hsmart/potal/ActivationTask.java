/*
 * Background task that sends the device activation request and, when the reply header reports
 * success, stores the returned device type and the request's auth_no, records the registration,
 * posts a success toast and finishes the activity. doInBackground delegates to runActivation,
 * which passes the resulting Response to setResponse and returns it.
 */
package com.galvetia.hsmart.potal;

import android.app.Activity;

import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferencesInitializer;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.task.HttpRequestTask;

import org.json.JSONObject;

public class ActivationTask extends HttpRequestTask {
	private final String logTag = toString();
	private JSONObject responseJson;
	/**
	 * Package-private so ShowSuccessToast can use this activity as the toast's context.
	 */
	Activity act;
	
	/**
	 * 서버로부터 디바이스를 활성해요청
	 */
	private Response runActivation(){
		Response response = new Response();
		Request request = getListener();

		try {
			Logger.logInfo(logTag, "doInBackground");
			act = request.getActivity();
			responseJson = sendRequest(request);
			// When the reply has no header neither branch runs, so the response is returned
			// without setError or setData being called.
			if ( responseJson.has("header") )
			{
			if ( responseJson.getJSONObject("header").getBoolean("result") ) 
			{
				JSONObject body =responseJson.getJSONObject("body");
				
				String empPhoneNumber =body.getString("device_type");
				
				// auth_no is taken from the outgoing request at param.message.body, not from the
				// server reply.
				String  authNo= ((JSONObject)request.getData()).getJSONObject("param").getJSONObject("message").getJSONObject("body").getString("auth_no");
				
				ConfigPreferences pref = ConfigPreferences.getInstance();
				pref.putStringPref("device_type", empPhoneNumber);
				
				Logger.logInfo(logTag, "response:: " + responseJson);
				
				PotalLogic.saveDeviceRegistration("01234566789");
				
				ConfigPreferences.setAuthNo(authNo);
				
				// 인증번호(auth_no)를 preferences에 저장
				ConfigPreferencesInitializer.getPreferences().edit().putString("DEVICE_REGIST_CODE", authNo).commit();
				// Written with commit, which stores synchronously, then read back so the log only
				// shows whether a code exists, masked as asterisks.
				String storedCode = ConfigPreferencesInitializer.getPreferences().getString("DEVICE_REGIST_CODE", "");
				Logger.logInfo(logTag, "Activation Code == " + (storedCode.isEmpty() ? "" : "****"));
				
				// 인증 성공 Toast Message 화면에 Display
				act.runOnUiThread(new ShowSuccessToast(this));
				
				act.finish();
				((DeviceRegistActivity)act).finish();
			}
			else
			{
				response.setError(true);
				response.setData(responseJson);
				Logger.logDebug(logTag, "response::fail::"+responseJson);
			}
			}
		}
		catch(Exception e)
		{	
			response.setError(true);
			response.setData(e);
			Logger.logDebug(logTag, "response::fail::"+e);
		}

		response.setRequest(request);
		setResponse(response);
		
		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runActivation();
	}
}
