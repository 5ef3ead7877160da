/*
 * Decides whether the product needs installing or updating, and hands the install off to other
 * apps. checkProductVersion compares a build number read from an APK bundled in the assets with
 * the versionCode that is installed. The is* methods scan the installed packages for particular
 * store apps. The install* and start* methods then pass control to one of those stores, to a
 * market URL or to the system package installer by sending an intent. A successful return only
 * means that a request was sent, not that anything was installed.
 */
package com.telsarix.v3mobileplus.interfaces.installer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Note. Install product for self-update and not previously-installed 
 */
public class ProductInstaller {
	private static final int NEW_VERSION_INSTALLED = 2;
	private static final int OLD_VERSION_INSTALLED = 1;
	private static final int NOT_INSTALLED = 0;
	private static final String PRE_PACKAGENAME="android.lgt.appstore";
	private static final String NEW_PACKAGENAME="com.lguplus.appstore";
	private static final String PRELOAD_PACKAGENAME = "com.kt.olleh.storefront";
	private static final String ISTORE_PACKAGENAME = "com.kt.olleh.istore";	
	public static final int ERR_SUCCESS = 0;
	public static final int ERR_FAILURE = -1;

	/*
	 * [Note.] Check product version between in local-assets and currently-installed
	 * [Parameter.] String : Package name of product 
	 * [return value]
	 *  True : Version in local-assets is newer than the installed one 
	 *  False: Otherwise */
	public static boolean checkProductVersion(Context curContext, String packageName) throws NameNotFoundException, IOException
	{
		if(packageName == null)
			return false;
		ZipInputStream zipStream = null;
		try {
			// The bundled APK is read as a zip archive, so its own BldInfo.ini can be reached
			// without installing it.
			String fileName = "V3MobilePlus2.0Transaction.apk";
			InputStream assetStream = curContext.getAssets().open(fileName);

			zipStream = new ZipInputStream(assetStream);
			ZipEntry localFileEntry = null;
			while((localFileEntry = zipStream.getNextEntry())!= null)
			{
				if(localFileEntry.getName().equals("assets/BldInfo.ini"))
				{
					INIFileParser fileParser = new INIFileParser();
					// The zip stream is positioned at this entry, so the parser reads only that
					// entry's bytes. The parser does not close the stream, which lets getNextEntry
					// continue afterwards.
					fileParser.doParsing(zipStream);
					// must be more than another version
					String strBuildInfo = fileParser.getValue("Build", "BuildNumber");
					String[] ver = strBuildInfo.split("\\.");
					int installVersion = Integer.valueOf(ver[3]);
					// Throws NameNotFoundException to the caller when packageName is not
					// installed.
					int currentVersion = curContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionCode;
					// When the bundled version is not newer, the scan goes on through the
					// remaining entries and the method ends with false.
					if(installVersion >  currentVersion)
						return true;
				}
				else
				{
					zipStream.closeEntry();
				}
			}
		}catch (NullPointerException e) {
			return false;
		}finally {
			// Closing the zip stream also closes the asset stream beneath it.
			if(zipStream != null) {
				try {
					zipStream.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}
	
	/*
	 * [Note.] Get install information of LGUPlus 
	 * [return value] 
	 * Below describes constants fields of ProductInstaller.
	 * NEW_VERSION_INSTALLED : new version of LGUplus is installed
	 * OLD_VERSION_INSTALLED : old version of LGUplus is installed
	 * NOT_INSTALLED		 : no installed of LGUplus	 
	 * 
	 * */
	public static int getInstalledLGUPlusState(Context curContext)
	{
		PackageInfo packageInfo;
		PackageManager pm = curContext.getPackageManager();
		List<PackageInfo> appList = pm.getInstalledPackages(0);
		
		int isInstalled = NOT_INSTALLED;
		// Stops at the first of the two package names found, so if both are installed, the order
		// of the package list decides the result.
		for(int i=0; i<appList.size(); i++)
		{
			packageInfo = appList.get(i);
			if(packageInfo.packageName.equals(PRE_PACKAGENAME))
			{
				isInstalled = OLD_VERSION_INSTALLED;
				break;
			}else if(packageInfo.packageName.equals(NEW_PACKAGENAME))
			{
				isInstalled = NEW_VERSION_INSTALLED;
				break;
			}	
		}
		return isInstalled;
	}

	/*
	 * [Note]. Installation to previously-installed LGUPlus
	 * */
	public static int installLGUPlus(Context curContext)
	{
		int success = ERR_SUCCESS;
		int isInstalled = getInstalledLGUPlusState(curContext);
		
		if(isInstalled == NOT_INSTALLED) return ERR_FAILURE;
		
		if(OLD_VERSION_INSTALLED == isInstalled)
		{
			Intent intentExecPreClass = new Intent();
			intentExecPreClass.setClassName(PRE_PACKAGENAME, "android.lgt.appstore.Store");
			
			// Required when an activity is started from a Context that may not be an Activity.
			intentExecPreClass.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The older package takes the product ID as a "payload" extra, while the newer one
			// receives the same ID inside the path of a custom-scheme URI.
			String sBuffer = "PID=" + "Q04010340550";	//V3 Mobile Plus PID
		    intentExecPreClass.putExtra("payload", sBuffer);
		    curContext.startActivity(intentExecPreClass);
		    
		}else if(NEW_VERSION_INSTALLED == isInstalled)
		{
			Intent tmpInt = new Intent("ozstore.external.linked");
	        tmpInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        String strUri = "ozstore://STORE/PID=" + "Q04010340550" +"/0";
	        tmpInt.setData(Uri.parse(strUri));
	        curContext.startActivity(tmpInt);
		}
		return success;
	}

	/*
	 * [Note] Check for install information of Olleh market
	 * */
	public static boolean isInstalledOllehMarket(Context curContext)
	{
		PackageInfo packageInfo;
		PackageManager pm = curContext.getPackageManager();
		List<PackageInfo> appList = pm.getInstalledPackages(0);		
		
		for(int i=0; i<appList.size(); i++)
		{
			packageInfo = appList.get(i);
			if(packageInfo.packageName.equals(PRELOAD_PACKAGENAME) || packageInfo.packageName.equals(ISTORE_PACKAGENAME))
			{
				return true;
			}
		}
		return false;
	}

	/*
	 * [Note.] Installation to previously-installed Ollehmarket
	 * */
	public static int installOllehMarket(Context curContext) {
		int success = ERR_SUCCESS;	
		// 판매자 ID, 올레마켓 SCHEME 설정 
		String sPID = "81012810";   // 판매자 ID (V3MobilePlus PID)
		if(!isInstalledOllehMarket(curContext))
			return ERR_FAILURE;
		Intent intent = new Intent();	  
		// The seller ID string itself is parsed as the data URI and paired with a store-specific
		// MIME type.
		intent.setDataAndType(Uri.parse(sPID),"vnd.olleh.app.store/vnd.contents.introduce");	  
		curContext.startService(intent);
		return success;
	}

	/*
	 * [Note.]Check for install information of Tstore 
	 * */
	public static boolean isInstalledTStore(Context curContext)
	{
		PackageManager pm = curContext.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		int packageCount = packages.size();
		
		for(int i=0; i<packageCount; i++){
			ApplicationInfo appinfo = packages.get(i);
			// A substring match, so any package whose name contains the identifier counts.
			if(appinfo.packageName.indexOf("com.skt.skaf.A000Z00040") != -1)
				return true;
		}
		return false;
	}

	/*
	 * [Note] Installation to previously-installed TSTORE 
	 * */
	public static int installTStore(Context curContext)
	{
		int success = ERR_SUCCESS;
		
		if(!isInstalledTStore(curContext))
			return ERR_FAILURE;
		
		// Opens a short link with ACTION_VIEW, and whichever app handles that link takes over.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("http://tsto.re/0000306997"));
		curContext.startActivity(intent);		
		
		return success;
	}
	
	public static boolean isInstallationProduct(Context curContext, String packageName)
	{
		boolean isProduct = false;
		
		if(packageName == null)
			return false;
		PackageManager _pm = curContext.getPackageManager();
		
		try{
			// getPackageInfo throws NameNotFoundException for a package that is not installed.
			// That exception is the only signal used; the returned info is ignored.
			_pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			isProduct = true;
		}catch(NameNotFoundException e){
			isProduct = false;
		}
			
		return isProduct;
	}
	
	/* 
	 * [Note.] Main install function to self-update-installer
	 * */
	public static int startLocalAPKInstaller(Context curContext, String strAssetName)
	{
		int success = ERR_SUCCESS;
		
		if(strAssetName == null)
			return ERR_FAILURE;
		
		// The result of the copy also becomes this method's return value, unless the copied file
		// turns out to be missing.
		success = InternalManager.copyToAssetFromInternalFile(curContext, strAssetName);
		
		if(ERR_FAILURE != success)
		{
			// The copy must leave the APK at getFilesDir()/strAssetName; otherwise ERR_FAILURE is
			// returned.
			String apkFile = curContext.getFilesDir() + "/" + strAssetName;
			File file = new File(apkFile);
			boolean isExist = file.exists();
			if(!isExist)
				return ERR_FAILURE;
			Uri uriPath = Uri.fromFile(file);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			// The APK MIME type routes the file URI to the system package installer.
			intent.setDataAndType(uriPath, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			curContext.startActivity(intent);
		}
		return success;
	}

	/*
	 * [Note] Installation to open market 
	 * */
	public static int startOpenMarketInstaller(Context curContext, String ApkMarketURL){
		// Only null is rejected; whatever app is registered for the URL opens it.
		if(ApkMarketURL == null)
			return ERR_FAILURE;
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(ApkMarketURL)); 
		curContext.startActivity(intent);
		return ERR_SUCCESS;
	}
}
