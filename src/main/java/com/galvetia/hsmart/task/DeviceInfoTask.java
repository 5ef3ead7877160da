/*
 * Collects device, OS, screen, app version, locale, carrier and push registration details into one
 * flat JSON object, returned as the data of a Response for the caller's callback. handleRequest
 * reads the optional callback and calls buildDeviceInfo with the Request. That gives
 * buildDeviceInfo the activity's system services, resources and preferences, and the finished
 * Response is stored on the task. buildDeviceInfo catches its own exceptions, so a failure there
 * gives the fields put so far rather than an error Response.
 */
package com.galvetia.hsmart.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.settings.AppConfig;

import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONObject;

/**
 * get device info
 */
public class DeviceInfoTask extends HttpRequestTask {

	private final String TAG = this.toString();

	/**
	 * All values are gathered first and written from device_id onward. An exception while
	 * gathering therefore leaves rootObj empty, while one during writing keeps the fields already
	 * put.
	 */
	private static JSONObject buildDeviceInfo(Request request) {

		JSONObject rootObj = new JSONObject();
		try {
			BaseActivity activity = request.getActivity();

			TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

			String deviceId = FileUtil.getDeviceId(activity);
			String networkOperatorName = "";
			// Without a TelephonyManager the operator name stays empty, and the carrier code below
			// falls back to 00000.
			if (manager != null) {
				networkOperatorName = manager.getNetworkOperatorName();
			}

			String osVersion = "";
			{
				String osVersionValue = Build.VERSION.RELEASE;
				// Trims the release to major.minor: "9" becomes "9.0" and "4.4.2" becomes "4.4".
				String[] osVersions = osVersionValue.split("\\.");

				if (osVersions.length == 1) {
					osVersion = osVersionValue + ".0";
				} else {
					osVersion = osVersions[0] + "." + osVersions[1];
				}
			}

			// The returned instance is not used; the content versions come from static getters.
			ConfigPreferences.getInstance();
			String major = String.valueOf(ConfigPreferences.getVersionContentMajor());
			String minor = String.valueOf(ConfigPreferences.getVersionContentMinor());

			int width = 0;
			int height = 0;
			{
				Configuration configuration = request.getActivity().getResources().getConfiguration();
				Display display = ((WindowManager)request.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

				// Sizes are reported in portrait terms. In landscape the display's width and
				// height are swapped, so a 1920x1080 landscape display reports width 1080 and
				// height 1920.
				if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					width = display.getWidth();
					height = display.getHeight();
				} else {
					width = display.getHeight();
					height = display.getWidth();
				}
			}

			String scale = "";
			String dpi = "";
			String w = "";
			String h = "";
			{
				// Density and dpi come from the activity window's default display; w and h reuse
				// the orientation-adjusted sizes above.
				DisplayMetrics metrics = new DisplayMetrics();
				request.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				scale = String.valueOf(metrics.density);
				dpi = String.valueOf(metrics.densityDpi);
				w = String.valueOf(width);
				h = String.valueOf(height);
			}

			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;

			// The 1.0.0 defaults apply when versionName can't be read. build_version first takes
			// versionCode and is replaced only by a third part of versionName. Examples: "2.3"
			// with versionCode 45 gives 2, 3, 45, and "2.3.7" gives 2, 3, 7. With "2.3-beta",
			// parsing the second part throws, so the result keeps 2, 0 and the versionCode.
			int major_version = 1;
			int minor_version = 0;
			int build_version = 0;
			try {
				build_version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
				String appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

				StringTokenizer st = new StringTokenizer(appVersion, ".");
				{
					if (st.hasMoreTokens()) {
						major_version = Integer.parseInt(st.nextToken().trim());
					}
					if (st.hasMoreTokens()) {
						minor_version = Integer.parseInt(st.nextToken().trim());
					}
					if (st.hasMoreTokens()) {
						build_version = Integer.parseInt(st.nextToken().trim());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			rootObj.put("device_id", deviceId);
			rootObj.put("os_type", "Android");
			rootObj.put("device_os_type", "Android".toUpperCase());
			rootObj.put("os_version", osVersion);
			// Unlike os_version, this keeps the full release string.
			rootObj.put("device_os_version", Build.VERSION.RELEASE);
			rootObj.put("mobile_number", "");
			rootObj.put("content_major_version", major);
			rootObj.put("content_minor_version", minor);
			rootObj.put("app_major_version", String.valueOf(major_version));
			rootObj.put("app_minor_version", String.valueOf(minor_version));
			rootObj.put("app_build_version", String.valueOf(build_version));
			rootObj.put("client_version", AppConfig.userAgent);
			rootObj.put("spec_version", "0.9");
			rootObj.put("network_operater_name", networkOperatorName);
			rootObj.put("screen_density", scale);
			rootObj.put("screen_density_dpi", dpi);
			rootObj.put("screen_width", w);
			rootObj.put("screen_height", h);
			rootObj.put("manufacturer", manufacturer);
			rootObj.put("model", model);

			// A device counts as a tablet only if all of these hold: SDK 11 or later, a large or
			// xlarge screen layout, and a density of TV, HIGH, MEDIUM or XHIGH. After swapping so
			// that width is the shorter side, height must also exceed 1280 or width be at least
			// 800. For example, 1280x800 becomes width 800 and height 1280, which passes on width.
			boolean isTablet = false;
			if (Build.VERSION.SDK_INT >= 11) {
				Configuration config = activity.getResources().getConfiguration();
				boolean large = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
				boolean xlarge = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

				if (large || xlarge) {
					DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
					if (metrics.densityDpi == DisplayMetrics.DENSITY_TV || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
						int widthPixels = metrics.widthPixels;
						int heightPixels = metrics.heightPixels;

						if(widthPixels > heightPixels) {
							int tmpSize = widthPixels;
							widthPixels = heightPixels;
							heightPixels = tmpSize;
						}

						if (heightPixels > 1280 || widthPixels >= 800) {
							isTablet = true;
						}
					}
				}
			}
			rootObj.put("device_type", isTablet ? "Tablet" : "Phone");

			rootObj.put("app_key", AppConfig.userAgent);
			rootObj.put("release_flag", AppConfig.logEnabled);
			rootObj.put("language", Locale.getDefault().getLanguage());
			rootObj.put("locale", Locale.getDefault().toString());

			// Mode 0 is Context.MODE_PRIVATE; push_key is empty when registration_id was never
			// stored.
			SharedPreferences prefs = request.getActivity().getSharedPreferences("pushPref", 0);
			rootObj.put("push_key", prefs.getString("registration_id", ""));
			String carrierCode = null;
			if (manager != null) {
				carrierCode = manager.getNetworkOperator();
			}
			// Only null becomes 00000; an empty string from the manager is sent unchanged.
			if (carrierCode == null) {
				carrierCode = "00000";
			}
			rootObj.put("carrier_code", carrierCode);
			rootObj.put("push_provider_type", "GCM");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootObj;
	}

	/**
	 * callback is optional here. A missing param object or data that is not a JSONObject leads to
	 * the catch, and the resulting error Response gets no callback set.
	 */
	private Response handleRequest() {

		Response response = new Response();
		Request request = this.getListener();

		String callback = "";
		try {
			JSONObject obj = (JSONObject) request.getData();

			JSONObject paramObj = obj.getJSONObject("param");
			if (paramObj.has("callback")) {
				callback = paramObj.getString("callback");
			}

			response.setData(buildDeviceInfo(request));

            response.setCallback(callback);
			Logger.logInfo(TAG, "response::false");

			response.setError(false);
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setData(e);
		}
		Logger.logInfo(TAG, "requestListener::"+request.getListener());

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
