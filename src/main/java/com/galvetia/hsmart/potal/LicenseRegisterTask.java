/*
 * Sends a license registration as a JSON POST in the background, at most once every 30 days.
 * doInBackground calls registerLicense. That method reads the time of the last successful
 * registration, in seconds, from ConfigPreferences and returns early if less than 30 days have
 * passed. Otherwise it takes the message and URL from the request's "param" object, or builds a
 * default message from AppConfig values, and passes them to postRegisterRequest. The current time
 * is stored back only when that call returns true, so a failed attempt is tried again on the next
 * run.
 */
package com.galvetia.hsmart.potal;

import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.task.HttpRequestTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseRegisterTask extends HttpRequestTask {
	private final String logTag = toString(); 
	/**
	 * Returns true only for HTTP 200 with a JSON body whose result_code is SUCCESS. Any other
	 * status, any other code or a missing key gives false. Exceptions are printed and rethrown
	 * after the finally block disconnects.
	 */
	private boolean postRegisterRequest(JSONObject obj, String url)
			throws IOException, JSONException {
		URL registerjsonRequestUrl = null;
		HttpURLConnection httpConnection = null;
		String data = obj.toString();
		byte[] postData = null;
		boolean checkRegister = false;
		try {
			postData = data.getBytes();
			registerjsonRequestUrl = new URL(url);
			httpConnection = (HttpURLConnection) registerjsonRequestUrl
					.openConnection();
			checkRegister = true;
			httpConnection.setDoOutput(true);
			httpConnection.setUseCaches(false);
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Type", "application/json");
			// The length is the byte count produced by getBytes with the platform default charset,
			// which can exceed the string length for non-ASCII text.
			httpConnection.setRequestProperty("Content-Length", Integer.toString(postData.length));
			OutputStream out = httpConnection.getOutputStream();
			out.write(postData);
			out.close();
			int resultcode = httpConnection.getResponseCode();
			Logger.logInfo(logTag, "ResponseCode : " + resultcode);
			if (resultcode == 200) {
				InputStream responseData = httpConnection.getInputStream();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

				byte[] buf = new byte[1024];

				int nRead = 0;

				// Reads in 1024-byte chunks until read returns -1, so the whole body is buffered
				// before it is parsed as JSON.
				while ((nRead = responseData.read(buf)) != -1) {
					byteArrayOutputStream.write(buf, 0, nRead);
				}
				byte[] receiveData = byteArrayOutputStream.toByteArray();
				byteArrayOutputStream.close();
				responseData.close();
				String result = new String(receiveData);
				Logger.logInfo(logTag, "result : " + result);
				JSONObject jsonResult = new JSONObject(result);
				if (jsonResult.has("result_code")) {
					String resultCode = jsonResult.getString("result_code");
					if (resultCode.equals("SUCCESS")) {
						checkRegister = true;
					} else {
						Logger.logInfo(logTag, "register fail : "
								+ jsonResult.toString());
						checkRegister = false;
					}
				} else {
					Logger.logInfo(logTag, "result_code not found");
					checkRegister = false;

				}
			} else {
				Logger.logInfo(logTag, "HTTP RESPOSE ERROR : " + resultcode);
				checkRegister = false;

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (httpConnection != null) {
				try {
					httpConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return checkRegister;
	}

	private Response registerLicense() {
		Request request = getListener();
		Response response = null;
		JSONObject obj = null;
		String url = null;
		long now = 0;
		ConfigPreferences cfgv = ConfigPreferences.getInstance();
		long registerTime = cfgv.getIntPref("REGISTER_LICENSE");
		now = System.currentTimeMillis() / (long) 1000;
		// Holds elapsed seconds, not hours. The log below splits it into whole hours and leftover
		// seconds, e.g. 3725 gives 1 hour and 125 seconds.
		long hour = now - registerTime;
		Logger.logInfo(logTag, "last Register Time : " + registerTime);
		Logger.logInfo(logTag, "등록후 : " + hour / ( 60 * 60 ) + " 시간 경과  " + hour % (60 * 60 ) + " 초 경과");
		// 마지막 등록 후 30일이 지나지 않았으면 다시 등록하지 않는다.
		if (hour <  30  * 24 * 60 * 60)
		{
			// Example: 29 days elapsed is 2,505,600 seconds, which is under 2,592,000 (30 days),
			// so nothing is sent.
			Logger.logInfo(logTag, "no need to register");
			return response;
		}
		try {
	
			// The request data is cast to JSONObject before the has check, so it must be one. A
			// supplied param must hold a "message" object and a "url" string.
			if(request.getData()!= null && ((JSONObject) request.getData()).has("param"))
			{
				JSONObject pram = ((JSONObject) request.getData()).getJSONObject("param");
				obj = pram.getJSONObject("message");
				url =(String) pram.getString("url");
			} else
			{
				Logger.logInfo(logTag, "param not found Set Default Option ");
				obj = new JSONObject();
				obj.put("license_no", AppConfig.pendingUrl);
				obj.put("user_type", AppConfig.pendingData);
				obj.put("device_type", AppConfig.pendingTag);
				obj.put("user_id", AppConfig.pendingName);
				obj.put("device_id", AppConfig.pendingExtra);
				obj.put("company_id", AppConfig.pendingType);
				obj.put("app_key", AppConfig.userAgent);
				Logger.logInfo(logTag, "Set Default  message : " + obj.toString());
				url = "http://license.example:28080/support/license/insertLicense.json";
				Logger.logInfo(logTag, "Set Default  url : " + url);
			}
			// The timestamp is truncated to int when stored, matching the getIntPref read above.
			if (postRegisterRequest(obj,url) == true) {
				cfgv.putIntPref("REGISTER_LICENSE", (int) now);
				Logger.logInfo(logTag, "REGISTER_LICENSE : " +now);
			
			}
			
		 } catch (Exception postEx) {
			// Network and JSON failures end here, and the stored timestamp stays unchanged.
			postEx.printStackTrace();
		}
		// response is never assigned, so the task's result is null on every path.
		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return registerLicense();
	}
}
