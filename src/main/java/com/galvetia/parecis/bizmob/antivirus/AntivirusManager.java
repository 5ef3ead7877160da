/*
 * Wraps one shared antivirus controller. installV3 gets the product from the store that installed
 * this app, or from a fallback list of stores, and start, stop and isRunning drive it for one
 * target package. start stores that package and registers the manager as result listener. stop and
 * isRunning reuse the stored package, so they pass null until start has run. After an install
 * completes, the callback brings this app's task to the front.
 */
package com.galvetia.parecis.bizmob.antivirus;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.telsarix.v3mobileplus.interfaces.V3MobilePlusCtl;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusResultListener;

import java.util.List;

public class AntivirusManager implements V3MobilePlusResultListener {
	private static Context appContext = null;
	private V3MobilePlusCtl ctl = null;
	private String targetPackage = null;
	private static AntivirusManager instance = null;
	
	private AntivirusManager(Context context)  {		
		appContext = context;
		ctl = V3MobilePlusCtl.getInstance(appContext);
	}
	/**
	 * Double-checked locking builds the instance only once and ignores the context of later calls,
	 * so the first caller decides which context is kept in the static field.
	 */
	public static AntivirusManager getInstance(Context context) {
		if (instance==null)
		{
			synchronized(AntivirusManager.class) {
				if(instance == null)
					instance = new AntivirusManager(context);
					
			}
		}
		return instance;
	}
	
	/**
	 * Returns the first store result that equals 0. If the installer is the Play Store, or reading
	 * the installer name throws, only the Play installer is tried. Otherwise the carrier stores
	 * are tried in turn, and the Play installer runs last with its result returned whatever it is.
	 */
	public final int installV3()
    {
    	int nResult = 0;
    	String marketVendor = null;
    	 // 설치프로그램의 Package 정보 확인
    	try
    	{
    		marketVendor =appContext.getPackageManager().getInstallerPackageName(appContext.getApplicationContext().getPackageName());
        
	    	if(marketVendor != null  && marketVendor.equals("com.android.vending"))
	        {
	    		// Google market
	        	nResult = ctl.startProductMarketInstaller();
	        	return nResult;
	        }
    	}
    	catch(Exception e){
    		nResult = ctl.startProductMarketInstaller();
    		return nResult;
    	}
    	
        // T store
        nResult = ctl.installTStore();

        if(0 == nResult)
        {
            return nResult;
        }    
        
        // Olleh market
        nResult = ctl.installOlleh();
        if(0 == nResult)
            return nResult;

        // LGU market
        nResult = ctl.installLGUPlus();
        if(0 == nResult)
            return nResult;
        
        //Google market
        nResult = ctl.startProductMarketInstaller();
        
        return nResult;
    }
	
	@Override
	public void OnInstallCompleted() {
		String pack = appContext.getPackageName();
		Log.d("V3_TEST", "OnInstallCompleted is called!!! : " + pack);
		
		 ActivityManager activityManager = (ActivityManager)appContext.getSystemService(Context.ACTIVITY_SERVICE);
		 // Looks at up to three recent tasks and moves any task whose top activity belongs to this
		 // app to the front.
		 List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(3);
		 
		 if(!tasks.isEmpty()) {
			 int nSize = tasks.size();
			 for(int i =0; i<nSize; i++)
			 {
				 ActivityManager.RunningTaskInfo task = tasks.get(i);
				 String pkgName = task.topActivity.getPackageName();
				 if (pkgName.equals(pack))
				 {
					 activityManager.moveTaskToFront(task.id, 0);
				 }
			 }
		 }		
	}
	
	@Override
	public void OnV3MobilePlusStarted() {
		
	}

	@Override
	public void OnPatchState(boolean arg0) {
		
	}
	
    public final int start(String target){
		if(ctl == null)
			return -1 ;
		int rtn = -1 ;
		targetPackage = target;
		ctl.registerResultListener(instance);
		
			rtn =  ctl.RmCtlV3MobilePlus(1,targetPackage);
		return rtn;
	}
	
	public final int stop()
    {
		int rtn = -1 ;
		if(ctl != null)
		{	
			rtn =  ctl.RmCtlV3MobilePlus(2,targetPackage);
			ctl.unRegisterResultListener(this);
		}
		return rtn;
	}
	
    public final boolean isRunning()
    {
		boolean isRun =  false;
		
		if(ctl == null)
			return isRun;
		
		isRun = ctl.isV3MobileRunning(targetPackage);
		return isRun;
	}
}
