/*
 * Background login task: runLogin rewraps the page's param into a LOGIN message built by
 * loginMessage, sends it and reads the reply. A successful header copies license, user type,
 * company and device values into AppConfig's pending fields, then checks in turn a changed tester
 * flag, remote wipe and access limit, each of which shows a toast, finishes the activity and
 * returns null. Otherwise the legacy_message header decides the error flag. All paths except those
 * early returns reach setResponse, and the finally block stretches each run to at least 200 ms.
 */
package com.galvetia.hsmart.potal;

import android.app.Activity;
import android.os.Build;

import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.task.HttpRequestTask;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자 인증과 로그인을 처리하는 태스크
 * 
 */
public class LoginTask extends HttpRequestTask {
	private final String logTag = toString();

	/**
	 * The LOGIN message {header, body} for the page's auth_info and legacy fields; a missing key
	 * throws JSONException.
	 */
	public static JSONObject loginMessage(Activity activity, JSONObject param) throws JSONException {
		String  userId, authNo, mdn,
				legacyTrcode, password;
		// param must hold auth_info with password and user_id, plus legacy_trcode and
		// legacy_message.
		JSONObject authInfo 		= param.getJSONObject("auth_info");
		
		legacyTrcode				= param.getString("legacy_trcode");
		JSONObject legacyMessage 	= param.getJSONObject("legacy_message");
		
		password = authInfo.getString("password");
		userId 		= authInfo.getString("user_id");
		
		JSONObject message = new JSONObject();
		JSONObject commonHeader = new JSONObject();
		JSONObject body = new JSONObject();
		
		message.put("header", commonHeader);
		message.put("body", body);
		
		//header
		commonHeader.put("result", true);
		commonHeader.put("error_code", "");
		commonHeader.put("error_text", "");
		commonHeader.put("info_text", "");
		commonHeader.put("message_version", "0.9");
		commonHeader.put("login_session_id", "");
		commonHeader.put("trcode", "LOGIN");
		
		//body
			authNo = ConfigPreferences.getAuthNo();
			// auth_no is read from ConfigPreferences, where ActivationTask stores it through
			// setAuthNo.
			mdn = FileUtil.getDeviceId(activity);
			
			body.put("password", password);
			body.put("legacy_trcode", legacyTrcode);
			body.put("legacy_message", legacyMessage);
			body.put("user_id", userId);
			
			body.put("auth_no", authNo);
			body.put("os_type", "Android");
			
			// manual_phone_number is always sent as false and phone_number as an empty string.
			boolean manualPhoneNumber = false;
			
			body.put("manual_phone_number", manualPhoneNumber);
			body.put("device_id", mdn);
			boolean isEmulator;
			// Example: auth_info {emulator_flag: false} sends false even on an emulator; without
			// the key, a model name containing "sdk" gives true.
			if(authInfo.has("emulator_flag")){
				// 요청 정보로 전달받은 에뮬레이터 여부 사용
				isEmulator = authInfo.getBoolean("emulator_flag");
			} else {
				// 에뮬레이터 여부 체크
				isEmulator = Build.MODEL.contains("sdk");
			}
			body.put("emulator_flag", isEmulator);
			body.put("app_key", AppConfig.userAgent);
			body.put("phone_number", "");
		return message;
	}

	/**
	 * For a changed tester flag: deletes the contents folder, stores the flag and resets the
	 * content version to 0.0.
	 */
	public static void resetContents(boolean appTester) {
		// Deletion only runs if the folder exists, while the flag and the 0.0 content version are
		// stored either way.
		String appTesterContents = ImageUtil.appDataPath + ImageUtil.contentsDir +"/"; 
		
		File file = new File(appTesterContents);
		if(file.exists()) FileUtil.deleteRecursively(file);

		ConfigPreferences.putBooleanPref(ConfigPreferences.appTester, appTester);
		ConfigPreferences.setVersionContentMajor(0);
		ConfigPreferences.setVersionContentMinor(0);
	}

	private Response runLogin(){
		Response response = new Response();
		Request request = getListener();
		Activity activity = request.getActivity();

		long startTime;

		ConfigPreferences pref = ConfigPreferences.getInstance();
		startTime = System.currentTimeMillis();
		
		try {
			Logger.logInfo(logTag, "doInBackground");
			String  callback,  userId, mdn;
			boolean isAppTester; 
			
			// Expected shape: {param: {callback, auth_info: {user_id, password}, legacy_trcode,
			// legacy_message}}; the callback name is copied onto the response.
			JSONObject param 			= ((JSONObject) request.getData()).getJSONObject("param");
	
			callback 					= param.getString("callback");
			
			userId 		= param.getJSONObject("auth_info").getString("user_id");
			
			JSONObject commonParam = new JSONObject();
			JSONObject requestParam = new JSONObject();
			
			commonParam.put("param", requestParam);
			JSONObject message = loginMessage(activity, param);
			mdn = (String) message.getJSONObject("body").opt("device_id");
			requestParam.put("message", message);
			
			// The request data is replaced by {param: {message}} and the page id set to LOGIN, so
			// the caller's original param is no longer on the request.
			request.setData(commonParam);
			request.setPageId("LOGIN");
			
			response.setCallback(callback);
			// The default locale string, such as en_US, is given to the http handler before
			// sending.
			ProtocolRegistry.getInstance().getHandler("http").setLanguage(Locale.getDefault().toString());
			
			JSONObject responseJson = sendRequest(request);
			// A reply without header leaves commonHeader2 null; the following call then throws,
			// and the catch returns it as an error.
			JSONObject commonHeader2 =responseJson.has("header")?responseJson.getJSONObject("header"):null;
			if (commonHeader2.getBoolean("result") ) 
			{
				JSONObject body2	=	responseJson.has("body")?responseJson.getJSONObject("body"): null;
			    // device_type is the value ActivationTask saved in preferences.
			    String		empPhoneNumber = pref.getStringPref("device_type");
				String AM_LICENSE_NO =body2.getString("license_no"); 
				AppConfig.pendingUrl	= AM_LICENSE_NO;
				String SERVER_INFO = body2.getString("user_type");
				AppConfig.pendingData	= SERVER_INFO;
				AppConfig.pendingTag	= empPhoneNumber;
				AppConfig.pendingName	= userId;
				AppConfig.pendingExtra	= mdn;
				AppConfig.pendingType	= body2.getString("company_id");
				isAppTester	= (boolean) body2.getBoolean("app_tester");

				// A tester flag different from the stored one wipes the contents folder and resets
				// the content version before the activity finishes, and no response is set.
				if ( isAppTester != ConfigPreferences.getBooleanPref(ConfigPreferences.appTester) ) 
				{
					activity.runOnUiThread(new ShowDataInitToast(this, activity));
					
					resetContents(isAppTester);
					
					activity.runOnUiThread(new ShowChangeAuthToast(this, activity));
					activity.finish();
					return null;
				}
				else
				{
					// Remote wipe is checked before access limit; either ends the run with a
					// toast, finish and a null result.
					if( body2.getBoolean("remote_wipe")){
						activity.runOnUiThread(new ShowRemoteWipeToast(this, activity));
						activity.finish();
						return null;
					}else{
							
						if( body2.getBoolean("access_limit") ){
							activity.runOnUiThread(new ShowAccessDenialToast(this, activity));
							activity.finish();
							return null;
						}else{	
							
							JSONObject	legacyResult  = body2.getJSONObject("legacy_message");
							if( legacyResult.has("header") )
							{
								// Only the legacy header's result sets the error flag, and the
								// legacy message is the response data either way.
								if( legacyResult.getJSONObject("header").getBoolean("result") ) response.setError(false);
								else response.setError(true);
								response.setData(legacyResult);
								
							}
							else
							{
								response.setData((Object) "header is not found!!");
								response.setError(true);
							}
							response.setData(legacyResult);
						}
					}
				}
			}
			else
			{
				response.setError(true);
				response.setData(responseJson);
			}
		}
		catch(Exception e)
		{	
			response.setError(true);
			response.setData(e);
			Logger.logDebug(logTag, "response::fail::"+e);
		}
		
		finally 
		{
			//로직 처리 시간을 최소 200ms 이상으로 보장하기 위한 처리
			long endTime = System.currentTimeMillis();
			// Also runs for the early null returns. Example: a 50 ms run sleeps 150 ms, while a
			// run of 200 ms or more, or a zero or negative difference after a clock change, does
			// not sleep.
			long processTime = endTime - startTime;
			
			if (processTime < 200L && processTime > 0) {
				try {
					Thread.sleep( 200L - processTime );
				} catch (InterruptedException ie) {;}
			}
		}
		
		response.setRequest(request);
		setResponse(response);
		
		return response;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return runLogin();
	}
}
