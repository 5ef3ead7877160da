package com.galvetia.hsmart.configuration.prefs;

import android.app.Activity;
import android.content.SharedPreferences;

import com.galvetia.hsmart.settings.AppConfig;

public final class ConfigPreferencesInitializer {
	
	private static SharedPreferences preferences = null;
	private static SharedPreferences.Editor editor;
	
	public ConfigPreferencesInitializer(Activity activity) {
		if( preferences == null ) {
			preferences = activity.getSharedPreferences("configurationSharedPreferences", Activity.MODE_PRIVATE);
			editor = preferences.edit();
			editor = preferences.edit();
			
			if( preferences.getInt(ConfigPreferences.configVersion, -1) < AppConfig.appMode ) {
				editor.putString(ConfigPreferences.serverIp, AppConfig.serverHost);
				editor.putString(ConfigPreferences.serverPort, AppConfig.serverPort);
				editor.putString(ConfigPreferences.serverContext, AppConfig.contextPath);
				editor.putString(ConfigPreferences.serverSsl, String.valueOf(AppConfig.useSslServer));
				
				if( AppConfig.userName.length() == 0 ) {
					AppConfig.userName = AppConfig.serverHost;
					AppConfig.deviceName = AppConfig.serverPort;
					AppConfig.deviceModel = AppConfig.contextPath;
					AppConfig.useSslDownload = AppConfig.useSslServer;
				}
				
				editor.putString(ConfigPreferences.downloadIp, AppConfig.userName);
				editor.putString(ConfigPreferences.downloadPort, AppConfig.deviceName);
				editor.putString(ConfigPreferences.downloadContext, AppConfig.deviceModel);
				editor.putString(ConfigPreferences.downloadSsl, String.valueOf(AppConfig.useSslDownload));
				
				if( AppConfig.lastScreen.length() == 0 ) {
					AppConfig.lastScreen = AppConfig.serverHost;
					AppConfig.returnUrl = AppConfig.serverPort;
					AppConfig.jsonData = AppConfig.contextPath;
					AppConfig.fullscreen = AppConfig.useSslServer;
				}
				
				editor.putString(ConfigPreferences.updateIp, AppConfig.lastScreen);
				editor.putString(ConfigPreferences.updatePort, AppConfig.returnUrl);
				editor.putString(ConfigPreferences.updateContext, AppConfig.jsonData);
				editor.putString(ConfigPreferences.updateSsl, String.valueOf(AppConfig.fullscreen));
				
				if( AppConfig.sessionCookie.length() == 0 ) {
					AppConfig.sessionCookie = AppConfig.serverHost;
					AppConfig.authToken = AppConfig.serverPort;
					AppConfig.lastError = AppConfig.contextPath;
					AppConfig.debugMode = AppConfig.useSslServer;
				}
				
				editor.putString(ConfigPreferences.pushIp, AppConfig.sessionCookie);
				editor.putString(ConfigPreferences.pushPort, AppConfig.authToken);
				editor.putString(ConfigPreferences.pushContext, AppConfig.lastError);
				editor.putString(ConfigPreferences.pushSsl, String.valueOf(AppConfig.debugMode));
				editor.putInt(ConfigPreferences.logLevel, AppConfig.maxLogDays);
				editor.putInt(ConfigPreferences.contentsMode, AppConfig.imageScale);
				editor.putString(ConfigPreferences.webContentsUrl, AppConfig.repositoryUrl);
				editor.putString(ConfigPreferences.deviceRegistryMode, String.valueOf(AppConfig.keepScreenOn));
				editor.putString(ConfigPreferences.memoryCheckMode, String.valueOf(AppConfig.memoryCheckEnabled));
				
				editor.putString(ConfigPreferences.contentsRoot, AppConfig.contentsDir);
			}
			
			if( preferences.contains(ConfigPreferences.versionContentMajor) == false ) {
				editor.putInt(ConfigPreferences.versionContentMajor, 0);
			}
			
			if( preferences.contains(ConfigPreferences.versionContentMinor) == false ) {
				editor.putInt(ConfigPreferences.versionContentMinor, 0);
			}

			if( preferences.contains(ConfigPreferences.versionMetaMajor) == false ) {
				editor.putInt(ConfigPreferences.versionMetaMajor, 0);
			}
			
			if( preferences.contains(ConfigPreferences.versionMetaMinor) == false ) {
				editor.putInt(ConfigPreferences.versionMetaMinor, 0);
			}
			
			if( preferences.contains(ConfigPreferences.appTester) == false ) {
				editor.putBoolean(ConfigPreferences.appTester, false);
			}
			
			if( preferences.contains("is_dev_setting") == false ) {
				editor.putBoolean("is_dev_setting", false);
			}

			editor.putInt(ConfigPreferences.configVersion, AppConfig.appMode);
			editor.commit();
		}
	}
	
	public static SharedPreferences getPreferences() {
		return preferences;
	}
}
