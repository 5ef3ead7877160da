/*
 * Holds mutable, process-wide settings as public static fields on a subclass of the core
 * AppConfig, so any code can read or overwrite them at run time. The defaults are release mode and
 * version check on, both log levels 4, download mode 1, a white background and the default screen
 * density.
 */
package com.galvetia.parecis.bizmob.config;

import android.graphics.Color;
import android.util.DisplayMetrics;

public final class AppConfig extends com.galvetia.hsmart.settings.AppConfig {
	
	public static String clientId = "YOUR_CLIENT_ID";
	public static String clientKey = "YOUR_CLIENT_KEY";

	public static boolean isRelease = true;
	public static boolean USE_VERSION_CHECK = true;
	public static String appCode = "";
	public static String appName = "";
	public static String firstPageCode = "";
	public static int downloadMode = 1;
	public static int defaultLogLevel = 4;
	public static int logLevel = 4;
	public static String apiHost = "";
	public static String apiPort = "";
	public static String apiContext = "";
	public static boolean useEncryption = false;
	public static String downloadTrCode = "";
	public static int backgroundColor = Color.WHITE;
	public static int screenDensity = DisplayMetrics.DENSITY_DEFAULT;
	public static boolean isLoggedIn = false;
}
