/*
 * Picks the image loader and path resolver by AppConfig.contentsMode and can override the target
 * density of loaded bitmaps. Mode 4 routes through com.galvetia.hsmart.util.ImageUtil and every
 * other mode through com.galvetia.hsmart.core.util.ImageUtil. setMode sets up the chosen utility's
 * base URL or folder from ConfigPreferences before switching the mode. The density override
 * applies only after enableDensityOverride and when AppConfig's target density and flag are both
 * nonzero.
 */
package com.galvetia.hsmart.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.settings.AppConfig;

import java.io.IOException;

public final class ImageWrapper {
	
	/**
	 * False until enableDensityOverride sets it; while false, the loaders return drawables without
	 * density changes.
	 */
	private static boolean targetDensityEnabled;
	
	/**
	 * Any non-null drawable is cast to BitmapDrawable, so another Drawable type would throw
	 * ClassCastException here.
	 */
	private static Drawable applyTargetDensity(Drawable drawable) {
		if (drawable!=null && AppConfig.drawableTargetDensity!=0 && AppConfig.drawableDensityFlag!=0) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmapDrawable.setTargetDensity(AppConfig.drawableTargetDensity);
		}
		return drawable;
	}
	
	public static Drawable loadDrawable(String filePath, Context context) throws IOException {
		Drawable drawable = null;
		if (AppConfig.contentsMode == 4) {
			drawable = com.galvetia.hsmart.util.ImageUtil.loadDrawable(AppConfig.contentsMode, filePath, context);
		}
		else {
			drawable = com.galvetia.hsmart.core.util.ImageUtil.loadDrawable(AppConfig.contentsMode, filePath, context);
		}
		return targetDensityEnabled ? applyTargetDensity(drawable) : drawable;
	}
	
	/**
	 * 이미지 Mode 에 따른 filePath 을 리턴한다.
	 */
	public static String resolvePath(String filePath) {
		// Absolute http and https URLs are returned unchanged; any other path is resolved for the
		// current mode, and a null path throws NullPointerException.
		if( !filePath.startsWith("http://") && !filePath.startsWith("https://") ) {
			if (AppConfig.contentsMode == 4) {
				filePath = com.galvetia.hsmart.util.ImageUtil.resolveUri(AppConfig.contentsMode, filePath);
			}
			else {
				filePath = com.galvetia.hsmart.core.util.ImageUtil.resolveUrl(AppConfig.contentsMode, filePath);
			}			
		}
		return filePath;
	}
	
	/**
	 * 이미지 지원 모드를 설정한다.
	 */
	public static void setMode(int scale) {
		Logger.logInfo("ImageWrappter", "setMode : " + scale + "   1(LOCAL) 2(ASSET) 3(HTTP)");

		if (scale == 3) {
			ConfigPreferences configPreferences = ConfigPreferences.getInstance();
			String baseUrl = configPreferences.getWebContentsUrl();
			// Example: a stored URL ending in "Repository" becomes "Repository/" before it is
			// passed to the core ImageUtil.
			if (baseUrl.endsWith("/") == false) {
				baseUrl += "/";
			}
			com.galvetia.hsmart.core.util.ImageUtil.setServerUrl(baseUrl);
		}
		else if (scale == 4) {
			ConfigPreferences configPreferences = ConfigPreferences.getInstance();
			String bizFolderValue = configPreferences.getExternalContentsUrl();
			if (bizFolderValue.endsWith("/") == false) {
				bizFolderValue += "/";
			}
			com.galvetia.hsmart.util.ImageUtil.setBizFolder(bizFolderValue);
		}
		// The mode changes only after any base URL or folder is set; modes other than 3 and 4 set
		// no base at all.
		AppConfig.contentsMode = scale;
	}
	
	public static Drawable loadHttpDrawable(String filePath, Context context) throws IOException {
		// Loads through core ImageUtil.openAssetDrawable regardless of contentsMode.
		Drawable drawable = ImageUtil.openAssetDrawable(filePath, context);
		return targetDensityEnabled ? applyTargetDensity(drawable) : drawable;
	}
	
	public static void enableDensityOverride() {
		ImageWrapper.targetDensityEnabled = true;
	}
	
	/**
	 * Only stores the density value; it takes effect only after enableDensityOverride and while
	 * AppConfig.drawableDensityFlag is nonzero, and 0 turns the override off.
	 */
	public static void setTargetDensity2(int density) {
		AppConfig.drawableTargetDensity = density;
	}
}
