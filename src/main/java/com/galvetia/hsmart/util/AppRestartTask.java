/*
 * Polls the running-process list without end, finds this app's own process by name, and asks the
 * ActivityManager to restart the package whenever that process ranks as background or lower. The
 * context supplies both the process name to match and the package name to restart.
 */
package com.galvetia.hsmart.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

final class AppRestartTask implements Runnable {
	
	private SessionTimeoutReceiver receiver;
	private Context context;
	
	/**
	 * Constructor
	 */
	AppRestartTask(SessionTimeoutReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}
	
	@Override
	public final void run() {
		// 앱 프로세스가 백그라운드로 내려가면 패키지를 재시작한다.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String appProcessName = context.getApplicationInfo().processName;
		
		for (;;) {
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if(appProcess.processName.equals(appProcessName)) {
					// Larger importance values mean less important processes, so >=
					// IMPORTANCE_BACKGROUND matches background and anything ranked below it.
					if(appProcess.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
						activityManager.restartPackage(context.getPackageName());
						break;
					}
					// In the foreground case the thread only yields before the next poll.
					Thread.yield();
					break;
				}
			}
		}
	}
}
