/*
 * Turns a storage-type tag and a path into a full file path, and classifies files by extension.
 * getExtension is the shared step: getMimeType and isImageFile both feed a name through it.
 * resolvePath first passes already-absolute paths through unchanged and only then picks a base
 * directory by tag.
 */
package com.galvetia.hsmart.util;

import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.ImageUtil;

import java.io.File;

public final class FileUtil {
	
	/**
	 * Log Tag
	 */
	private static String TAG = "FileUtil";
	
	public static String getExtension(String filePath) {
		String fileName = filePath;
		// The extension is the text after the last dot; with no dot the substring starts at the
		// end, so "" comes back. Example: "b.tar.gz" gives "gz", "README" gives "" and "a." gives
		// "".
		int period = fileName.lastIndexOf('.');
		if (period == -1) {
			period = fileName.length();
		} else {
			period++;
		}
		
		return fileName.substring(period);
	}
	
	/**
	 * 전체 파일 Path를 반환한다.
	 * @param type 파일 저장위치 타입
	 * @param path 파일 경로
	 * @return path
	 */
	public static String resolvePath(String type, String path) {
		String ret = null;
		// Paths already under the app data directory or the external storage root are returned as
		// they are before the tag is read, so callers may pass either relative or absolute paths.
		if(path.startsWith(ImageUtil.appDataPath)) {
			Logger.logInfo(TAG, "internal AbsolutePath : " + path);
			return path;
		} else if(path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
			Logger.logInfo(TAG, "external AbsolutePath : " + path);
			return path;
		} else {
			if(type.equals("internal")) {
				ret = ImageUtil.appDataPath + path;
				Logger.logInfo(TAG, "internal pre path : " + ImageUtil.appDataPath);
				Logger.logInfo(TAG, "internal path : " + path);
				Logger.logInfo(TAG, "internal full path : " + ret);
			} else if(type.equals("external")) {
				// From API 29 the external base is the current context's app-specific external
				// files directory rather than the shared storage root.
				if(Build.VERSION.SDK_INT >= 29) {
					ret = Smart2ProcessController.getInstance().getCurrentContext().getExternalFilesDir(null).getAbsolutePath()+"/" + path;
					Logger.logInfo(TAG, "external pre path : " + Smart2ProcessController.getInstance().getCurrentContext().getExternalFilesDir(null).getAbsolutePath()+"/");
				} else {
					ret = Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + path;
					Logger.logInfo(TAG, "external pre path : " + Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
				}
				
				Logger.logInfo(TAG, "external path : " + path);
				Logger.logInfo(TAG, "external full path : " + ret);
			} else if(type.equals("temporary")) {
				// The download-service base and the path are joined directly with no separator
				// inserted; "download" below resolves the same way.
				ret = AbstractDownloadService.getDownloadPath() + path;
				Logger.logInfo(TAG, "temporary pre path : " + AbstractDownloadService.getDownloadPath());
				Logger.logInfo(TAG, "temporary path : " + path);
				Logger.logInfo(TAG, "temporary full path : " + ret);
			} else if(type.equals("download")) {
				ret = AbstractDownloadService.getDownloadPath() + path;
				Logger.logInfo(TAG, "download pre path : " + AbstractDownloadService.getDownloadPath());
				Logger.logInfo(TAG, "download path : " + path);
				Logger.logInfo(TAG, "download full path : " + ret);
			} else if(type.equals("contents")) {
				ret = ImageUtil.appDataPath + ImageUtil.contentsDir + "/" + path;
				Logger.logInfo(TAG, "contents pre path : " + ImageUtil.appDataPath + ImageUtil.contentsDir + "/");
				Logger.logInfo(TAG, "contents path : " + path);
				Logger.logInfo(TAG, "contents full path : " + ret);
			} else if(type.equals("absolute")) {
				Logger.logInfo(TAG, "absolute pre path : ");
				Logger.logInfo(TAG, "absolute path : " + path);
				Logger.logInfo(TAG, "absolute full path : " + path);
				return path;
			} else if(type.equals("camera")) {
				// "camera" resolves to a Camera folder under DCIM: in the app-specific directory
				// from API 29, and in the shared storage root below that.
				if(Build.VERSION.SDK_INT >= 29) {
					ret = Smart2ProcessController.getInstance().getCurrentContext().getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() 
							+ "/Camera/" + path;
					Logger.logInfo(TAG, "camera pre path : " + Smart2ProcessController.getInstance().getCurrentContext().getExternalFilesDir(null).getAbsolutePath() 
							+ "/");
				} else {
					ret = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + path;
					Logger.logInfo(TAG, "camera pre path : " + Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/DCIM/Camera/");
				}
				
				Logger.logInfo(TAG, "camera path : " + path);
				Logger.logInfo(TAG, "camera full path : " + ret);
			} else {
				Logger.logInfo(TAG, "maybe error : " + path);
				return path;
			}
		}

		return ret;
	}
	
	public static String getMimeType(String filePath) {
		File targetFile = new File(filePath);
		// Lowercasing the bare file name makes the lookup case-insensitive, since MimeTypeMap keys
		// are lowercase; unknown extensions give null.
		String fileName = targetFile.getName().toLowerCase();
		String extension = FileUtil.getExtension(fileName);
		
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}
	
	public static boolean isImageFile(String fileName) {
		// Only the five extensions below count as images, compared case-insensitively; a name with
		// no extension gives "" and so false.
		String extension = FileUtil.getExtension(fileName).toLowerCase();
		if(extension.equals("jpg")) {
			return true;
		} else if(extension.equals("jpeg")) {
			return true;
		} else if(extension.equals("bmp")) {
			return true;
		} else if(extension.equals("png")) {
			return true;
		} else if(extension.equals("gif")) {
			return true;
		} 
		
		return false;
	}
}
