/*
 * Opens the private preferences file and seeds it once per process before ConfigPreferences can be
 * used. The first construction with an Activity opens the file. When the stored config version is
 * missing or lower than AppConfig.configVersion, it overwrites every connection, logging and
 * content setting with the AppConfig values, while later constructions do nothing. Version
 * counters and the two test flags are added only when absent, so they survive a config-version
 * bump. getPreferences hands the opened file to ConfigPreferences, whose constructor must run
 * after this one.
 */
package com.galvetia.hsmart.configuration.prefs;

import android.app.Activity;
import android.content.SharedPreferences;

import com.galvetia.hsmart.settings.AppConfig;

public final class ConfigPreferencesInitializer {
	
	/**
	 * Null until the first construction; it serves both as the once-only guard and as the value
	 * getPreferences returns.
	 */
	private static SharedPreferences preferences = null;
	private static SharedPreferences.Editor editor;
	
	public ConfigPreferencesInitializer(Activity activity) {
		if( preferences == null ) {
			preferences = activity.getSharedPreferences("configurationSharedPreferences", Activity.MODE_PRIVATE);
			editor = preferences.edit();
			editor = preferences.edit();
			
			// A missing key reads as -1, so a fresh install takes this branch whenever
			// AppConfig.configVersion is 0 or more; e.g. stored 2 against AppConfig.configVersion
			// 3 resets every value below, including ones changed through ConfigPreferences
			// setters.
			if( preferences.getInt(ConfigPreferences.configVersion, -1) < AppConfig.configVersion ) {
				editor.putString(ConfigPreferences.serverIp, AppConfig.serverHost);
				editor.putString(ConfigPreferences.serverPort, AppConfig.serverPort);
				editor.putString(ConfigPreferences.serverContext, AppConfig.contextPath);
				editor.putString(ConfigPreferences.serverSsl, String.valueOf(AppConfig.useSslServer));
				
				// An empty download host means the download endpoint copies the server's host,
				// port, context and SSL flag, and AppConfig itself is changed, not just the stored
				// copy.
				if( AppConfig.downloadHost.length() == 0 ) {
					AppConfig.downloadHost = AppConfig.serverHost;
					AppConfig.downloadPort = AppConfig.serverPort;
					AppConfig.downloadContextPath = AppConfig.contextPath;
					AppConfig.useSslDownload = AppConfig.useSslServer;
				}
				
				editor.putString(ConfigPreferences.downloadIp, AppConfig.downloadHost);
				editor.putString(ConfigPreferences.downloadPort, AppConfig.downloadPort);
				editor.putString(ConfigPreferences.downloadContext, AppConfig.downloadContextPath);
				editor.putString(ConfigPreferences.downloadSsl, String.valueOf(AppConfig.useSslDownload));
				
				if( AppConfig.updateHost.length() == 0 ) {
					AppConfig.updateHost = AppConfig.serverHost;
					AppConfig.updatePort = AppConfig.serverPort;
					AppConfig.updateContextPath = AppConfig.contextPath;
					AppConfig.useSslUpdate = AppConfig.useSslServer;
				}
				
				editor.putString(ConfigPreferences.updateIp, AppConfig.updateHost);
				editor.putString(ConfigPreferences.updatePort, AppConfig.updatePort);
				editor.putString(ConfigPreferences.updateContext, AppConfig.updateContextPath);
				editor.putString(ConfigPreferences.updateSsl, String.valueOf(AppConfig.useSslUpdate));
				
				// The push endpoint uses the same empty-host fallback to the server values as
				// download and update above.
				if( AppConfig.pushHost.length() == 0 ) {
					AppConfig.pushHost = AppConfig.serverHost;
					AppConfig.pushPort = AppConfig.serverPort;
					AppConfig.pushContextPath = AppConfig.contextPath;
					AppConfig.useSslPush = AppConfig.useSslServer;
				}
				
				editor.putString(ConfigPreferences.pushIp, AppConfig.pushHost);
				editor.putString(ConfigPreferences.pushPort, AppConfig.pushPort);
				editor.putString(ConfigPreferences.pushContext, AppConfig.pushContextPath);
				editor.putString(ConfigPreferences.pushSsl, String.valueOf(AppConfig.useSslPush));
				editor.putInt(ConfigPreferences.logLevel, AppConfig.logLevelSetting);
				editor.putInt(ConfigPreferences.contentsMode, AppConfig.contentsMode);
				editor.putString(ConfigPreferences.webContentsUrl, AppConfig.repositoryUrl);
				editor.putString(ConfigPreferences.deviceRegistryMode, String.valueOf(AppConfig.keepScreenOn));
				editor.putString(ConfigPreferences.memoryCheckMode, String.valueOf(AppConfig.memoryCheckEnabled));
				
				editor.putString(ConfigPreferences.contentsRoot, AppConfig.contentsDir);
			}
			
			// The contains checks keep existing counters across version resets and start only the
			// missing ones at 0.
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
			
			// Seeded false, replacing the true fallback ConfigPreferences.isDevSetting would give
			// for a missing key.
			if( preferences.contains("is_dev_setting") == false ) {
				editor.putBoolean("is_dev_setting", false);
			}

			// The current version and all seeded values are saved by this one commit, so if it
			// fails nothing is stored and the reset branch runs again in the next process.
			editor.putInt(ConfigPreferences.configVersion, AppConfig.configVersion);
			editor.commit();
		}
	}
	
	/**
	 * Returns null until a ConfigPreferencesInitializer has been constructed.
	 */
	public static SharedPreferences getPreferences() {
		return preferences;
	}
}
