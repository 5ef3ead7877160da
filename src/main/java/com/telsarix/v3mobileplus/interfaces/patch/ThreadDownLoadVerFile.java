/*
 * Background worker that fetches a remote BldInfo.ini and takes the fourth dot-separated part of
 * its BuildNumber as the new version. It compares that number with the installed versionCode of
 * the product package. Both version readers return 0 on any failure, so an unreachable server or a
 * file that cannot be parsed reads as no update. The result goes to PatchManager.notify unless the
 * thread has been interrupted.
 */
package com.telsarix.v3mobileplus.interfaces.patch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telsarix.v3mobileplus.interfaces.http.HttpConnectionMgr;
import com.telsarix.v3mobileplus.interfaces.installer.INIFileParser;

import java.io.InputStream;

class ThreadDownLoadVerFile extends Thread {
	private Context mContext = null;
	//Constructor
	ThreadDownLoadVerFile(PatchManager patchManager, Context context) {
		super();
		
		this.patchManager = patchManager;
		mContext = context;
	}
	
@Override
	public void run()
	{
		try
		{
			int nNewVer = getNewVersion();
			int nCurVer = getCurrentVersion();

			boolean bIsUpdate = nNewVer > nCurVer?true:false;
			
			// Skipped after stopPatch, which has already reported false.
			if (!Thread.currentThread().isInterrupted()){
				patchManager.notify(bIsUpdate);
			}
		} catch(Exception e){
		}
	}

	// 현재 설치된 iniversion을 가져옴
	private int getCurrentVersion()
	{
		// Stays 0 when the package is not installed, so any positive server version then counts as
		// an update.
		int nCurVersion = 0;
		PackageInfo packageInfo = null;
		try
		{	
			PackageManager packageManager = mContext.getPackageManager();
			packageInfo = packageManager.getPackageInfo("com.telsarix.v3mobileplus", PackageManager.GET_META_DATA);
			nCurVersion = packageInfo.versionCode;
		}
		catch(Exception e )
		{
		}
		
		return nCurVersion;
	}
	
	// 서버에 있는 Version을 가져옴
	private int getNewVersion()
	{
		int nNewVersion = 0;
		HttpConnectionMgr iniDownUrlMgr = null;
		try
		{
			iniDownUrlMgr = new HttpConnectionMgr();
			
			if (iniDownUrlMgr.setUrlAndConnection("http://patch-server.example/v3mobileplus/BldInfo.ini", patchManager.mTimeOut) < 0 )
			{
				return 0;
			}
			
			InputStream inputStream = iniDownUrlMgr.getInputStreamFromInternet();
			if (inputStream == null)
			{
				return 0;
			}
							
			INIFileParser ini = new INIFileParser();
			
			ini.doParsing(inputStream);
			// The parser leaves the stream open, so it is closed here once parsing is done.
			inputStream.close();
			
			String strVersion = ini.getValue("Build", "BuildNumber");
			String strVer[] = null;
			
			if (strVersion != null && strVersion.length() > 0)
			{
				strVer = strVersion.split("\\.");
			}

			nNewVersion = Integer.valueOf(strVer[3]);		
		}
		catch (Exception e)
		{
		}
		
		return nNewVersion;
	}

	/**
	 * Set once in the constructor. run reports its result through this field, and getNewVersion
	 * reads mTimeOut from it.
	 */
	final PatchManager patchManager;
}
