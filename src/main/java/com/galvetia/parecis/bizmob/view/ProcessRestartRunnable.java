package com.galvetia.parecis.bizmob.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

/**
 * 어플리케이션 프로세스가 백그라운드로 내려가면 패키지를 재시작하기 위한 Runnable 클래스.
 * 
 */
final class ProcessRestartRunnable implements Runnable {

	/**
	 * 외부 참조 로그인 화면
	 */
	@SuppressWarnings("unused")
	private ImpLoginActivity loginActivity;
	
	/**
	 * 본 프로세스가 속한 화면
	 */
	private Activity activity;
	
	/**
	 * 생성자
	 * @param loginActivity 외부 참조 로그인 화면
	 * @param activity 본 프로세스가 속한 화면
	 */
	ProcessRestartRunnable(ImpLoginActivity loginActivity, Activity activity) {
		this.loginActivity = loginActivity;
		this.activity = activity;
	}

	@Override
	public final void run() {
		String processName;
		ActivityManager am = ((ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE));
		processName = this.activity.getApplicationInfo().processName;

		// 프로세스가 종료될 때까지 계속 감시
		while (true) {
			List<RunningAppProcessInfo> l = am.getRunningAppProcesses();
			Iterator<RunningAppProcessInfo> i = l.iterator();

			while (i.hasNext()) {
				RunningAppProcessInfo info = (RunningAppProcessInfo) i.next();

				if (info.processName.equals(processName)) {
					if (info.importance >= RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
						am.restartPackage(this.activity.getPackageName());
					} else {
						Thread.yield();
					}
					break;
				}
			}
		}
	}

}
