/*
 * Deletes a file or a directory's contents depth-first. It also builds a device identifier from
 * the Android ID, hashed and prefixed according to BaseProcessController's static flags.
 */
package com.galvetia.hsmart.core.util;

import android.content.Context;
import android.provider.Settings;

import androidx.appcompat.AppUtil;

import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.logging.Logger;

import java.io.File;

public final class FileUtil {
	
	public static void deleteRecursively(File file) {

		Logger.logInfo("FileUtil",
				"file.getAbsolutePath()" + file.getAbsolutePath());
		if (file.getAbsolutePath() == "") {
			Logger.logInfo("FileUtil", "Error delete file" + file);
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null when the directory cannot be read, and then nothing under it
			// is deleted.
			if (children == null) {
				Logger.logInfo("FileUtil", "Error list directory" + file);
				return;
			}
			// Each child is emptied by the recursive call before its own delete, because
			// File.delete fails on a non-empty directory. The directory passed in at the top is
			// emptied but not deleted by this method.
			for (File child : children) {
				deleteRecursively(child);
			
				Logger.logInfo("FileUtil",
					    "delete directory" + child.getAbsolutePath() + ", name:"
							+ child.getName());
				
				try {
					child.delete();
				} catch (Exception e) {
				}
			}
		} else {
			try {
				Logger.logInfo("FileUtil", "delete file"
						+ file.getAbsolutePath() + ", name:" + file.getName());

				file.delete();
			} catch (Exception e) {
			}

		}
	}

	public static String getDeviceId(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// encrypt deviceid
		if (BaseProcessController.encryptDeviceId) {
			deviceId = AppUtil.hashDeviceId(deviceId);
		}
		if (BaseProcessController.usePrefix) {
			// The prefix is applied after any hashing, so the result is the prefix followed by
			// either the raw or the hashed ID.
			deviceId = "andbz_" + deviceId;
		}

		return deviceId;
	}

}
