package com.galvetia.hsmart.core.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.galvetia.hsmart.core.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class ImageUtil {

	/**
	 * Every drawable returned is given this density, so its bitmap is scaled as if it were made
	 * for that density.
	 */
	private static int targetDensity = DisplayMetrics.DENSITY_HIGH;
	public static String appDataPath = "/data/data/com.galvetia.hsmart/";
	public static String serverUrl = "http://192.168.1.34:8080/Repository/";
	public static String contentsDir = "contents";
	
	// resType: 1 = app data file, 2 = asset, 3 = server URL
	public final static Drawable loadDrawable(int resType, String imgUrl, Context context) throws IOException {
		// Any resType other than 2 or 3 reads from the data directory, the same as 1. For example,
		// resType 2 with a.png opens the asset contents/a.png. A null imgUrl throws at startsWith.
		Drawable d = null;

			if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
				// URL 형태 인경우
				d = loadUrlDrawable(imgUrl);
			} else {

				switch (resType) {
				case 1:
					d = loadFileDrawable(ImageUtil.appDataPath + ImageUtil.contentsDir + "/" + imgUrl);
					break;
				case 2:
					d = openAssetDrawable(ImageUtil.contentsDir + "/" + imgUrl, context);
					break;
				case 3:
					d = loadUrlDrawable(ImageUtil.serverUrl + ImageUtil.contentsDir + "/" + imgUrl);
					break;
				default:
					d = loadFileDrawable(ImageUtil.appDataPath + ImageUtil.contentsDir + "/" + imgUrl);
					break;
				}

			}
		
		return d;
	}

	/**
	 * An IOException is rethrown, while other failures are printed and give null. That includes
	 * getContent returning something other than an InputStream. The stream is closed in every case
	 * that opened one.
	 */
	private static Drawable loadUrlDrawable(String imgUrl) throws IOException {
		BitmapDrawable image = null;
		InputStream fis = null;
		try {
			URL feedURL = new URL(imgUrl);
			fis = (InputStream) feedURL.getContent();

			image = new BitmapDrawable(fis);
		    
			image.setTargetDensity(targetDensity);
			
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				fis.close();
		}

		return image;
	}

	/**
	 * A missing file throws before the try, so no stream is left open. Otherwise the stream is
	 * closed right after BitmapDrawable decodes it in its constructor.
	 */
	private static Drawable loadFileDrawable(String path) throws FileNotFoundException {
		
		FileInputStream fileInputStream = null;
		fileInputStream = new FileInputStream(new java.io.File(path));
		BitmapDrawable image;
		try {
			image = new BitmapDrawable(fileInputStream);
		} finally {
			try {
				fileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		  
		image.setTargetDensity(targetDensity);

		return image;
	}
	
	/**
	 * The argument is a path inside the assets; from loadDrawable it is contents/ followed by the
	 * image name.
	 */
	public final static Drawable openAssetDrawable(String imgUrl, Context context) throws IOException {
		
		InputStream inputStream = context.getAssets().open(imgUrl);
		BitmapDrawable image;
		try {
			image = new BitmapDrawable(inputStream);
		} finally {
			inputStream.close();
		}

		image.setTargetDensity(targetDensity);
		return image;
	}

	public final static String resolveUrl(int resType, String imgUrl) {
		String url = "";
		if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
			// URL 형태 인경우
			url = imgUrl;
		} else {

			switch (resType) {
			case 1:
				Logger.logInfo("ImageUtil", "file:///" + ImageUtil.appDataPath + ImageUtil.contentsDir + "/" + imgUrl);
				url = "file://" + ImageUtil.appDataPath + ImageUtil.contentsDir + "/" + imgUrl;
				break;
			case 2:
				Logger.logInfo("ImageUtil",  "file:///android_asset/" + ImageUtil.contentsDir  + "/" + imgUrl);
				url = "file:///android_asset/" + ImageUtil.contentsDir + "/" + imgUrl;
				break;
			case 3:
				Logger.logInfo("ImageUtil", ImageUtil.serverUrl + ImageUtil.contentsDir  + "/" + imgUrl);
				url = ImageUtil.serverUrl + ImageUtil.contentsDir + "/" + imgUrl;
				break;
			default:
				Logger.logInfo("ImageUtil", "file:///" + ImageUtil.appDataPath + ImageUtil.contentsDir + "/" + imgUrl);
				url = "file:///" + ImageUtil.appDataPath + ImageUtil.contentsDir +"/" + imgUrl;
				break;
			}

		}
		return url;
	}
	
	public final static void setTargetDensity(int density){
		ImageUtil.targetDensity = density;
	}
	
	/**
	 * Joined to contentsDir by plain concatenation, so the path should end with a separator; the
	 * same holds for the server URL.
	 */
	public final static void setAppDataPath(String path){
		ImageUtil.appDataPath = path;
	}
	
	 public final static void setServerUrl(String url){
		ImageUtil.serverUrl = url;
	} 
}
