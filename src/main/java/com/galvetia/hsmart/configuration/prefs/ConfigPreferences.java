/*
 * Stores and reads the app's connection, logging, content-mode and version settings in the
 * preferences file opened by ConfigPreferencesInitializer, keyed by the name constants below.
 * Every member is static. The constructor, normally reached through getInstance, copies the
 * initializer's SharedPreferences and one editor into static fields, so the initializer must be
 * constructed first and getInstance called before any getter or setter, or those fields stay null.
 * Each getter falls back to an AppConfig value or a fixed default when its key is absent, and each
 * setter commits at once. loadAppConfig reads the stored values back into AppConfig, Logger and
 * ImageWrapper.
 */
package com.galvetia.hsmart.configuration.prefs;

import android.content.SharedPreferences;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.image.ImageWrapper;
import com.galvetia.hsmart.settings.AppConfig;

public final class ConfigPreferences {
	
	/**
	 * Lazily created by getInstance; the object holds no state of its own, and building it only
	 * fills the static preferences and editor below.
	 */
	private static ConfigPreferences instance = null;
	/**
	 * One editor is shared by every setter; each setter puts its value and then commits, so no
	 * edits wait in it between calls.
	 */
	private static SharedPreferences.Editor editor;
	private static SharedPreferences preferences = null;
	
	/**
	 * Reassigns the static fields on every construction; if the initializer has not run yet,
	 * preferences is null and the edit() call throws a NullPointerException.
	 */
	public ConfigPreferences() {
		preferences = ConfigPreferencesInitializer.getPreferences();
		editor = preferences.edit();
	}
	
	/**
	 * Key names for the stored values; the getters and setters use them as keys, and
	 * ConfigPreferencesInitializer uses the public ones when seeding defaults.
	 */
	public static String contentsRoot = "contentsRoot";
	public static String appTester = "app_tester";
	private static String externalContentsUrl = "external_contents_url";
	private static String versionAppMajor = "versionAppMajor";
	private static String versionAppMinor = "versionAppMinor";
	private static String versionAppBuild = "versionAppBuild";
	private static String authNo = "auth_no";
	
	public static String configVersion = "config_version";
	public static String serverIp = "server_ip";
	public static String serverPort = "server_port";
	public static String serverContext = "server_context";
	public static String serverSsl = "server_ssl";
	public static String downloadIp = "download_ip";
	public static String downloadPort = "download_port";
	public static String downloadContext = "download_context";
	public static String downloadSsl = "download_ssl";
	public static String updateIp = "update_ip";
	public static String updatePort = "update_port";
	public static String updateContext = "update_context";
	public static String updateSsl = "update_ssl";
	public static String pushIp = "push_ip";
	public static String pushPort = "push_port";
	public static String pushContext = "push_context";
	public static String pushSsl = "push_ssl";
	public static String logLevel = "log_level";
	public static String contentsMode = "contents_mode";
	public static String webContentsUrl = "web_contents_url";
	public static String deviceRegistryMode = "device_registry_mode";
	public static String memoryCheckMode = "memory_check_mode";
	
	public static String versionContentMajor = "versionContentMajor";
	public static String versionContentMinor = "versionContentMinor";
	public static String versionMetaMajor = "versionMetaMajor";
	public static String versionMetaMinor = "versionMetaMinor";
	
	/**
	 * Returns -1 for a missing key, so a stored -1 cannot be told apart from an absent value.
	 */
	public static int getIntPref(String key) { return preferences.getInt(key, -1); }
	/**
	 * The memory check flag is stored as a string; when the key is absent, the current
	 * AppConfig.memoryCheckEnabled is returned as "true" or "false".
	 */
	public static String getMemoryCheckMode() { return preferences.getString(memoryCheckMode, String.valueOf(AppConfig.memoryCheckEnabled)); }
	/**
	 * Reads true only when the key is missing; ConfigPreferencesInitializer seeds it with false
	 * when absent.
	 */
	public static boolean isDevSetting() {return preferences.getBoolean("is_dev_setting", true);}
	/**
	 * Stores true whatever the current value is and returns whether the commit succeeded.
	 */
	public static boolean setDevSetting() {editor.putBoolean("is_dev_setting", true);return editor.commit();}
	/**
	 * The user id and password use inline key names and read as an empty string when missing.
	 */
	public static String getUserId(){return preferences.getString("userId", "");}
	public static String getPassword(){return preferences.getString("password", "");}
	
	/**
	 * The server block must run first because the download host falls back to the
	 * AppConfig.serverHost just loaded from storage; moving it later would make a missing download
	 * host inherit the previous AppConfig value instead.
	 */
	public static void loadAppConfig() {
		AppConfig.serverHost = ConfigPreferences.getServerIp();
		AppConfig.serverPort = ConfigPreferences.getServerPort();
		AppConfig.contextPath = ConfigPreferences.getServerContext();
		// SSL flags are stored as strings and compared ignoring case, e.g. "TRUE" gives true while
		// "yes" or a missing-then-defaulted "false" gives false.
		AppConfig.useSslServer = ConfigPreferences.getServerSsl().equalsIgnoreCase("true");
		
		// Download values are read by key here rather than through getters, each falling back to
		// the AppConfig field in place; the boolean default is turned into text by string
		// concatenation.
		AppConfig.downloadHost = preferences.getString(ConfigPreferences.downloadIp, AppConfig.serverHost);
		AppConfig.downloadPort = preferences.getString(ConfigPreferences.downloadPort, AppConfig.downloadPort);
		AppConfig.downloadContextPath = preferences.getString(ConfigPreferences.downloadContext, AppConfig.downloadContextPath);
		AppConfig.useSslDownload = preferences.getString(ConfigPreferences.downloadSsl, AppConfig.useSslDownload + "").equalsIgnoreCase("true");
		
		AppConfig.updateHost = ConfigPreferences.getUpdateIp();
		AppConfig.updatePort = ConfigPreferences.getUpdatePort();
		AppConfig.updateContextPath = ConfigPreferences.getUpdateContext();
		AppConfig.useSslUpdate = ConfigPreferences.getUpdateSsl().equalsIgnoreCase("true");
		
		// getLogLevel returns 7 when no level is stored, and the same value goes to both AppConfig
		// and Logger.
		AppConfig.logLevelSetting = ConfigPreferences.getLogLevel();
		Logger.setLevel(ConfigPreferences.getLogLevel());
		// setMode already writes AppConfig.contentsMode and, for modes 3 and 4, calls getInstance
		// and reads the web or external contents URL, so the next line assigns the same value
		// again.
		ImageWrapper.setMode(ConfigPreferences.getContentsMode());
		AppConfig.contentsMode = ConfigPreferences.getContentsMode();
		AppConfig.repositoryUrl = ConfigPreferences.getWebContentsUrl();
		
		AppConfig.pushHost = ConfigPreferences.getPushIp();
		AppConfig.pushPort = ConfigPreferences.getPushPort();
		AppConfig.pushContextPath = ConfigPreferences.getPushContext();
		AppConfig.useSslPush = ConfigPreferences.getPushSsl().equalsIgnoreCase("true");
		
		// Unlike the SSL flags, these two comparisons are case-sensitive: only the exact string
		// "true" enables them.
		AppConfig.keepScreenOn = ConfigPreferences.getDeviceRegistryMode().equals("true");
		
		AppConfig.memoryCheckEnabled = ConfigPreferences.getMemoryCheckMode().equals("true");
	}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards, so the static
	 * fields are bound when this is first called.
	 */
	public static ConfigPreferences getInstance() {
		if( instance == null ) {
			instance = new ConfigPreferences();
		}
		return instance;
	}
	
	/**
	 * Generic writers for any key; commit writes synchronously on the calling thread, and these
	 * three discard its success result.
	 */
	public static void putIntPref(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void putStringPref(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void putBooleanPref(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * A missing boolean reads as false.
	 */
	public static boolean getBooleanPref(String key) { return preferences.getBoolean(key, false); }
	/**
	 * A missing string reads as the sentinel "_PREFERENCE_NOT_FOUND_", never null, so callers must
	 * compare against that literal.
	 */
	public static String getStringPref(String key) { return preferences.getString(key, "_PREFERENCE_NOT_FOUND_"); }
	
	/**
	 * Setters that return a value pass on commit's result: true once the value reached storage,
	 * false if the write failed.
	 */
	public static Boolean setServerIp(String serverHost) {
		editor.putString(serverIp, serverHost);
		return editor.commit();
	}
	
	/**
	 * Stored as an int and read back by getContentsMode with default 1; ImageWrapper only switches
	 * mode once loadAppConfig or ImageWrapper.setMode runs.
	 */
	public static boolean setContentsMode(int scaleSize) {
		editor.putInt(contentsMode, scaleSize);
		return editor.commit();
	}
	
	/**
	 * The fallback is the live AppConfig field rather than a constant, so a missing key reads back
	 * whatever AppConfig currently holds.
	 */
	public static String getServerIp() { return preferences.getString(serverIp, AppConfig.serverHost); } 
	
	public static boolean setServerPort(String portNo) {
		editor.putString(serverPort, portNo);
		return editor.commit();
	}
	
	public static void setVersionContentMajor(int number) {
		editor.putInt(versionContentMajor, number);
		editor.commit();
	}
	
	public static String getServerPort() { return preferences.getString(serverPort, AppConfig.serverPort); }
	
	public static void setServerContext(String root) {
		editor.putString(serverContext, root);
		editor.commit();
	}
	
	public static void setVersionContentMinor(int number) {
		editor.putInt(versionContentMinor, number);
		editor.commit();
	}
	
	public static String getServerContext() { return preferences.getString(serverContext, AppConfig.contextPath); }
	
	public static void setServerSsl(String ssl) {
		editor.putString(serverSsl, ssl);
		editor.commit();
	}
	
	public static boolean setLogLevel(int level) {
		editor.putInt(logLevel, level);
		return editor.commit();
	}
	
	/**
	 * The boolean fallback becomes "true" or "false" via string concatenation, the same text
	 * loadAppConfig tests for.
	 */
	public static String getServerSsl() { return preferences.getString(serverSsl, AppConfig.useSslServer + ""); }
	
	public static boolean setDownloadIp(String downloadHost) {
		editor.putString(downloadIp, downloadHost);
		return editor.commit();
	}
	
	/**
	 * A missing mode reads as 1; ImageWrapper.setMode's log labels 1 local, 2 asset and 3 http.
	 */
	public static int getContentsMode() { return preferences.getInt(contentsMode, 1); }
	
	public static boolean setDownloadPort(String downloadPort) {
		editor.putString(ConfigPreferences.downloadPort, downloadPort);
		return editor.commit();
	}
	
	/**
	 * Falls back to a fixed repository URL literal when none is stored; ImageWrapper.setMode
	 * appends a trailing slash if it is missing.
	 */
	public static String getWebContentsUrl() { return preferences.getString(webContentsUrl, "http://192.168.0.1:8080/Repository/"); }
	
	public static boolean setDownloadContext(String downloadContext) {
		editor.putString(ConfigPreferences.downloadContext, downloadContext);
		return editor.commit();
	}
	

	/**
	 * Falls back to a relative folder literal; ImageWrapper.setMode adds a trailing slash if
	 * needed and passes it to the mode-4 image utility.
	 */
	public static String getExternalContentsUrl() { return preferences.getString(externalContentsUrl, "bizmob/"); }
	
	public static void setDownloadSsl(String downloadSsl) {
		editor.putString(ConfigPreferences.downloadSsl, downloadSsl);
		editor.commit();
	}

	//인증번호 조회
	public static String getAuthNo() { return preferences.getString(authNo, AppConfig.defaultValue); }
	
	public static boolean setWebContentsUrl(String value) {
		editor.putString(webContentsUrl, value);
		return editor.commit();
	}		

	
	/**
	 * 애플리케이션 버전 조회
	 */
	public static int getVersionAppMajor() { return preferences.getInt(versionAppMajor, 0); }
	
	public static boolean setExternalContentsUrl(String value) {
		editor.putString(externalContentsUrl, value);
		return editor.commit();
	}
	
	/**
	 * 애플리케이션 버전 조회
	 */
	public static int getVersionAppMinor() { return preferences.getInt(versionAppMinor, 0); }
	
	public static void setContentsRoot(String root){
		editor.putString(contentsRoot, root);
		editor.commit();
	}
	
	/**
	 * 애플리케이션 빌드번호 조회
	 */
	public static int getVersionAppBuild() { return preferences.getInt(versionAppBuild, 0); }
	
	//인증번호 설정
	public static void setAuthNo(String mad) {
		editor.putString(authNo, mad);
		editor.commit();
	}
	/**
	 * 콘텐츠 구조적 버전 조회
	 */
	public static int getVersionContentMajor() { return preferences.getInt(versionContentMajor, 0); }
	
	/**
	 * 콘텐츠 대내외적 버전 조회
	 */
	public static int getVersionContentMinor() { return preferences.getInt(versionContentMinor, 0); }
	
	/**
	 * Meta version counters read 0 when missing; ConfigPreferencesInitializer also seeds both with
	 * 0 if absent.
	 */
	public static int getVersionMetaMajor() { return preferences.getInt(versionMetaMajor, 0); }
	public static int getVersionMetaMinor() { return preferences.getInt(versionMetaMinor, 0); }
	
	public static boolean setUpdateIp(String updateHost) {
		editor.putString(updateIp, updateHost);
		return editor.commit();
	}
	
	public static boolean setUpdatePort(String updatePort) {
		editor.putString(ConfigPreferences.updatePort, updatePort);
		return editor.commit();
	}
	
	public static boolean setUpdateContext(String updateFileRoot) {
		editor.putString(updateContext, updateFileRoot);
		return editor.commit();
	}
	
	public static boolean setUpdateSsl(String updateSsl) {
		editor.putString(ConfigPreferences.updateSsl, updateSsl);
		return editor.commit();
	}
	

	/**
	 * Update and push getters follow the server pattern: string values with the live AppConfig
	 * field as fallback.
	 */
	public static String getUpdateIp() { return preferences.getString(updateIp, AppConfig.updateHost); } 
	
	public static boolean setPushIp(String pushHost) {
		editor.putString(pushIp, pushHost);
		return editor.commit();
	}
	
	public static String getUpdatePort() { return preferences.getString(updatePort, AppConfig.updatePort); }
	
	public static boolean setPushPort(String portNo) {
		editor.putString(pushPort, portNo);
		return editor.commit();
	}
	
	public static String getUpdateContext() { return preferences.getString(updateContext, AppConfig.updateContextPath); }
	
	public static boolean setPushContext(String pushRoot) {
		editor.putString(pushContext, pushRoot);
		return editor.commit();
	}
	
	public static String getUpdateSsl() { return preferences.getString(updateSsl, AppConfig.useSslUpdate + ""); }
	
	public static boolean setPushSsl(String pushSsl) {
		editor.putString(ConfigPreferences.pushSsl, pushSsl);
		return editor.commit();
	}
	
	public static String getPushIp() { return preferences.getString(pushIp, AppConfig.pushHost); }
	
	public static boolean setDeviceRegistryMode(String mode) {
		editor.putString(deviceRegistryMode, mode);
		return editor.commit();
	}

	public static String getPushPort() { return preferences.getString(pushPort, AppConfig.pushPort); }
	
	public static boolean setMemoryCheckMode(String mode) {
		editor.putString(memoryCheckMode, mode);
		return editor.commit();
	}
	
	public static String getPushContext() { return preferences.getString(pushContext, AppConfig.pushContextPath); }
	
	/**
	 * Stored under literal key names that are not among the constants above, so they are reached
	 * only through these methods or the generic accessors.
	 */
	public static boolean setUserId(String userId) {
		editor.putString("userId", userId);
		return editor.commit();
	}
	
	public static String getPushSsl() { return preferences.getString(pushSsl, AppConfig.useSslPush + ""); }
	
	public static boolean setPassword(String password) {
		editor.putString("password", password);
		return editor.commit();
	}
	
	/**
	 * Returns 7 when no level is stored; loadAppConfig hands the result to both
	 * AppConfig.logLevelSetting and Logger.setLevel.
	 */
	public static int getLogLevel() { return preferences.getInt(logLevel, 7); }
	/**
	 * Stored as a string and mapped by loadAppConfig to AppConfig.keepScreenOn; the fallback is
	 * that field's current value as text.
	 */
	public static String getDeviceRegistryMode() { return preferences.getString(deviceRegistryMode, String.valueOf(AppConfig.keepScreenOn)); }
}
