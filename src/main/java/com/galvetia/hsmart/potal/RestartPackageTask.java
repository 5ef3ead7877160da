/*
 * Polls the running processes until this app's own process reports background importance or lower.
 * It then calls restartPackage on the app's package and returns.
 */
package com.galvetia.hsmart.potal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

import com.galvetia.hsmart.task.AppUpdateTask;

/**
 * App 프로세스가 백그라운드로 내려가면 패키지를 재시작하는 역할을 하는 코드 입니다.
 */
final class RestartPackageTask implements Runnable {
	
	private AppUpdateTask controller;
	private Activity activity;
	
	RestartPackageTask(AppUpdateTask controller, Activity activity) {
		this.controller = controller;
		this.activity = activity;
	}
	
	/**
	 * Application Process 재시작을 위한 메소드
	 */
	public final void run() {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
	    final String sub_str = activity.getApplicationInfo().processName;
	    
	    // Blocks the calling thread until that holds. A foreground match yields and polls again,
	    // and if no process name matches, the list is fetched again without yielding.
	    while(true) {
	    	final List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

	    	for(Iterator<RunningAppProcessInfo> i =  procInfos.iterator(); i.hasNext();)  {
	    		RunningAppProcessInfo procInfo = i.next();

	    		if(procInfo.processName.equals(sub_str)) {
	    			// Higher importance values mean less important processes, so >=
	    			// IMPORTANCE_BACKGROUND matches background and anything ranked below it.
	    			if(procInfo.importance >= RunningAppProcessInfo.IMPORTANCE_BACKGROUND)   {
	    				activityManager.restartPackage(activity.getPackageName());
	    				return;
	    			} else {
	    				Thread.yield();
	    				break;
	    			}
	    		}
	    	}
	    }
	}
}
