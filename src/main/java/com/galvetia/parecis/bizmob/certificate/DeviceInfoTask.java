/*
 * Answers a bridge request with a JSON snapshot of the device and the app. handleRequest reads an
 * optional callback name from the request's "param" object and calls buildDeviceInfo, which
 * gathers telephony, OS, screen, version, locale and push details. The result is wrapped in a
 * Response that is stored with setResponse and also returned. buildDeviceInfo swallows its own
 * failures and returns whatever it built, so the response is flagged as an error only when the
 * request data or its "param" object cannot be read.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.task.HttpRequestTask;

import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONObject;

/**
 * 디바이스 정보를 전달.
 */
public class DeviceInfoTask extends HttpRequestTask {
    
	/**
	 * Holds this instance's default Object.toString, so log lines from separate task instances can
	 * be told apart.
	 */
	private final String logTag = toString();

    @Override
    protected Object doInBackground(Object... params) {
    	// The returned Response is the same object handed to setResponse.
    	return handleRequest();
    }
    
    private Response handleRequest() {
        Response response = new Response();
        Request request = getListener();

        try {
            // Throws if the data is not a JSONObject or has no "param" key, which sends control to
            // the catch below with the exception as the response data.
            JSONObject jInputParam = ((JSONObject) request.getData()).getJSONObject("param");

            // Stays empty when "param" has no "callback" key.
            String strCallback = "";

            if (jInputParam.has("callback"))
                strCallback = jInputParam.getString("callback");
            
            // Device lookup failures do not reach this method, so a partial or empty object is
            // still sent with error false.
            response.setData(buildDeviceInfo(request));
            response.setCallback(strCallback);
            Logger.logInfo(logTag, "response::false");
            response.setError(false);

        } catch (Exception e) {
            e.printStackTrace();
            response.setError(true);
            response.setData(e);
        }
        
        // Runs after both the success and the failure path, so the response carries its request
        // either way.
        Logger.logInfo(logTag, "requestListener::" + request.getListener());
        response.setRequest(request);
        setResponse(response);
        return response;
    }
    
	/**
	* 디바이스정보를 수집하여 JSONObject로 리턴
	* @return JSONObject 디바이스정보가 포함된 JSONObject
	*/
	private static JSONObject buildDeviceInfo(Request request) {
		
		JSONObject jsonInfo = new JSONObject();
		
		try {
			String MOBILE_NUMBER = "";
			String NETWORK_OPERATOR_NAME = "";
			
			BaseActivity activity = request.getActivity();
			
			TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			String DEVICE_ID = FileUtil.getDeviceId(activity);
			
			if (telephonyManager != null)
			{
				try
				{
					// Any exception from the phone number lookup is ignored and leaves the number
					// empty.
					if (telephonyManager.getLine1Number() != null)
						MOBILE_NUMBER = telephonyManager.getLine1Number();
				}
				catch(Exception ignore)
				{
				}
				// This call is not guarded like the number lookup, so a failure here jumps to the
				// outer catch, and because no key has been put yet the caller gets an empty
				// object.
				NETWORK_OPERATOR_NAME = telephonyManager.getNetworkOperatorName();
			}
			
			// 안드로이드 OS 버전 체크 - 7.0.0 --> 7.0
			String OS_VERSION = "";
			String _OS_VERSION = Build.VERSION.RELEASE;
			// split takes a regex, so the dot is escaped; "7.1.2" becomes "7.1" and "8" becomes
			// "8.0".
			String[] os_version = _OS_VERSION.split("\\.");
			if (os_version.length == 1)
				OS_VERSION = _OS_VERSION + ".0";
			else
				OS_VERSION = os_version[0] + "." + os_version[1];
			
			ConfigPreferences instance = ConfigPreferences.getInstance();
			String CONTENT_MAJOR_VERSION = String.valueOf(instance.getVersionContentMajor());
			String CONTENT_MINOR_VERSION = String.valueOf(instance.getVersionContentMinor());
			
			Configuration orientation = request.getActivity().getResources().getConfiguration();
			WindowManager windowManager = (WindowManager) request.getActivity().getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
	
			int screenWidth = 0;
			int screenHeight = 0;
	
			// Sizes are reported as if in portrait: in any other orientation, including undefined,
			// the two sides are swapped, so a 1920x1080 landscape display is sent as width 1080
			// and height 1920.
			if(orientation.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
			}
			else
			{
				screenWidth = display.getHeight();
				screenHeight = display.getWidth();
			}
	
			// 해상도
			DisplayMetrics displayMetrics = new DisplayMetrics();
			// Only density and densityDpi are taken from these metrics; the width and height sent
			// come from the block above.
			request.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	
			String SCREEN_DENTITY = String.valueOf(displayMetrics.density);
			String SCREEN_DENTITY_DPI = String.valueOf(displayMetrics.densityDpi);
			String SCREEN_WIDTH = String.valueOf(screenWidth);
			String SCREEN_HEIGHT = String.valueOf(screenHeight);
	
			String MANUFACTURER = Build.MANUFACTURER;
			String MODEL = Build.MODEL;
	
			// Fallbacks are used where no token exists or a token is not a number. "2.3" gives 2, 3
			// and the versionCode; "2.3.7" gives build 7 in place of the versionCode.
			int APP_MAJOR_VERSION = 1;
			int APP_MINOR_VERSION = 0;
			int APP_BUILD_VERSION = 0;
			try
			{
				PackageManager packageManager = activity.getPackageManager();
				String packageName = activity.getPackageName();
				// Set before the name is parsed, so if parsing fails later the build version stays
				// this versionCode.
				APP_BUILD_VERSION = packageManager.getPackageInfo(packageName, 0).versionCode;
				
				String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
				
				// A non-numeric token throws NumberFormatException, and a null versionName throws
				// too. Both are caught here, so the versions parsed so far and the fallbacks are sent.
				StringTokenizer st = new StringTokenizer(versionName, ".");
				// A name with a single token, such as "3", gives major 3, minor 0 and the
				// versionCode as the build.
				if(st.hasMoreTokens())
					APP_MAJOR_VERSION = Integer.parseInt(st.nextToken().trim());
				else
					APP_MAJOR_VERSION = 1;
				
				if(st.hasMoreTokens())
					APP_MINOR_VERSION = Integer.parseInt(st.nextToken().trim());
				else
					APP_MINOR_VERSION = 0;
				
				if(st.hasMoreTokens())
					APP_BUILD_VERSION = Integer.parseInt(st.nextToken().trim());
				else
					APP_BUILD_VERSION = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// Every value is gathered before the first put, so an earlier failure leaves the
			// object empty, while a failure from here on leaves only the keys put so far.
			jsonInfo.put("device_id", DEVICE_ID);
			jsonInfo.put("os_type", "Android");
			jsonInfo.put("device_os_type", "Android".toUpperCase());
			jsonInfo.put("os_version", OS_VERSION);
			jsonInfo.put("device_os_version", Build.VERSION.RELEASE);
			jsonInfo.put("mobile_number", MOBILE_NUMBER);
			jsonInfo.put("content_major_version", CONTENT_MAJOR_VERSION);
			jsonInfo.put("content_minor_version", CONTENT_MINOR_VERSION);
			// App versions are sent as strings by appending them to an empty string.
			jsonInfo.put("app_major_version", APP_MAJOR_VERSION + "");
			jsonInfo.put("app_minor_version", APP_MINOR_VERSION + "");
			jsonInfo.put("app_build_version", APP_BUILD_VERSION + "");
			jsonInfo.put("client_version", AppConfig.userAgent);
			jsonInfo.put("spec_version", "0.9");
			jsonInfo.put("network_operater_name", NETWORK_OPERATOR_NAME);
			jsonInfo.put("screen_density", SCREEN_DENTITY);
			jsonInfo.put("screen_density_dpi", SCREEN_DENTITY_DPI);
			jsonInfo.put("screen_width", SCREEN_WIDTH);
			jsonInfo.put("screen_height", SCREEN_HEIGHT);
			jsonInfo.put("manufacturer", MANUFACTURER);
			jsonInfo.put("model", MODEL);
			
			// 태블릿 여부 판별 (large/xlarge 화면 + 해상도 기준)
			boolean isTablet = false;
			// Below API 11 the device is reported as a Phone.
			if (Build.VERSION.SDK_INT >= 11)
			{
				// A size value of 4 is the xlarge screen layout.
				boolean xlarge = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
				boolean large = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
				
				if ((large || xlarge))
				{
					DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
					int densityDpi = metrics.densityDpi;
					// Only mdpi, hdpi, tvdpi and xhdpi count; any other density, such as xxhdpi,
					// leaves the device a Phone.
					boolean isTabletDevice = (densityDpi == DisplayMetrics.DENSITY_MEDIUM) || (densityDpi == DisplayMetrics.DENSITY_HIGH) || (densityDpi == DisplayMetrics.DENSITY_TV) || (densityDpi == DisplayMetrics.DENSITY_XHIGH);
					if (isTabletDevice)
					{
						// DISPLAY_SIZE
						int widthPixels = 0;
						int heightPixels = 0;
						widthPixels = metrics.widthPixels;
						heightPixels = metrics.heightPixels;
						// Orders the sides so the width is the shorter one, which makes the test
						// below independent of rotation.
						if (widthPixels > heightPixels)
						{
							int temp = widthPixels;
							widthPixels = heightPixels;
							heightPixels = temp;
						}
						// Example: 800x1280 passes on the short side (800 >= 800), while 720x1280
						// fails both tests and stays a Phone.
						if (heightPixels > 1280 || widthPixels >= 800) {
							isTablet = true;
						}
					}
				}
			}
			jsonInfo.put("device_type", (isTablet) ? "Tablet" : "Phone");
			jsonInfo.put("app_key", AppConfig.userAgent);
			jsonInfo.put("release_flag", AppConfig.logEnabled);
			jsonInfo.put("language", Locale.getDefault().getLanguage());
			jsonInfo.put("locale", Locale.getDefault().toString());
			
			SharedPreferences prefs = request.getActivity().getSharedPreferences("pushPref", Context.MODE_PRIVATE);
			// Empty when no registration id is saved in the "pushPref" preferences.
			jsonInfo.put("push_key", prefs.getString("registration_id", ""));
			
			// ex) 45008
			String carrierCode = "00000";
			if(telephonyManager != null)
			{
				// The network operator string is the numeric MCC+MNC code; "00000" is kept when
				// there is no telephony manager or the code is null.
				String code = telephonyManager.getNetworkOperator();
				if(code != null)
					carrierCode = code;
			}
			jsonInfo.put("carrier_code", carrierCode);
			jsonInfo.put("push_provider_type", "GCM");
			
		} catch (Exception e) {
			// Swallowed so the caller still receives the keys filled so far.
			e.printStackTrace();
		}
		
		return jsonInfo;
	}
    
}
