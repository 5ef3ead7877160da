/*
 * Reports, for each package name listed in data.param.app_id, whether an application with that
 * package name is installed and whether a running process has that exact name. The results go into
 * a result array in the response data along with the callback. The Response is stored with
 * setResponse and returned.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstalledAppsCheckTask extends HttpRequestTask { 

	private final String logTag = this.toString();

	private Response checkInstalledApps() {
		
		Response response = new Response();
		Request request = this.getListener();
		JSONObject _data = (JSONObject)request.getData();
		JSONObject param = null;
		String callback = "";
		JSONArray app_id = new JSONArray();
		
		//RESPONSE JSON
		JSONObject _responseData = new JSONObject();
		JSONArray _responseDataResult = new JSONArray();
		
		try {
			
			_responseData.put("result", _responseDataResult);
			
			// A missing param object throws here, and the catch marks the response as an error and
			// puts the exception object itself in its data.
			param = _data.getJSONObject("param");
			if (param.has("callback")){
				callback = param.getString("callback");
			}
			if (param.has("app_id")){
				app_id = param.getJSONArray("app_id");
			}
			
			//FIND APK
			Activity activity = request.getActivity();
			PackageManager packageManager = activity.getPackageManager();
			List<ApplicationInfo> listInstalledApps = packageManager.getInstalledApplications(0);
			
			boolean installApp = false;
			boolean runningApp = false;
			
			ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
			// Both lists are fetched once and scanned linearly for every requested id.
			List<RunningAppProcessInfo> listOfProcessInfo = activityManager.getRunningAppProcesses();
			
			// Example: app_id ["x.y"] for an installed app that is not running yields result
			// [{"app_id":"x.y","install":true,"bRunning":false}]. An empty or absent app_id yields
			// an empty result array.
			for(int i = 0; i < app_id.length(); i++ ){
				installApp = false;
				runningApp = false;
				
				for(ApplicationInfo packageInfo: listInstalledApps) {
					if (packageInfo.packageName.equals(app_id.getString(i))) {
						installApp = true;
						break;
					}
				}

				for(RunningAppProcessInfo processInfo : listOfProcessInfo) {
					// Matching is on process name, so an app whose process name differs from its
					// package name shows as not running.
					if (processInfo.processName.equals(app_id.getString(i))) {
						runningApp = true;
						break;
					}
				}
				
				JSONObject obj = new JSONObject();
				obj.put("app_id", app_id.getString(i));
				obj.put("install", installApp);
				obj.put("bRunning", runningApp);
				
				_responseDataResult.put(obj);
				
			}
			response.setData(_responseData);
			response.setCallback(callback);
			response.setError(false);
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setData(e);
		}
		response.setRequest(request);

		setResponse(response);

		return response;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return checkInstalledApps();
	}
}
