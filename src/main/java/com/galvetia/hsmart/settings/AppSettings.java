package com.galvetia.hsmart.settings;

/**
 * Settings read from the app settings file in the assets (androidx.appcompat.AppUtil.loadAppSettings).
 */
public class AppSettings {

	/**
	 * The first page under the contents root; null when the file names none.
	 */
	public static String startPage;
}
