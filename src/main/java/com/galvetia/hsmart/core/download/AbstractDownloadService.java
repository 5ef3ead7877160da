/*
 * Base class for a bound Android service that download implementations extend. Binding returns a
 * DownloadBinder that wraps this instance, so a client gets the service's DownloadHandler methods
 * through the binder. onCreate looks up the notification manager and, on API 26 and later,
 * registers a low-importance channel for download notifications. The download directory is a
 * static value shared by every instance and by callers of the static accessors. Subclasses record
 * each active request against its notification in a protected map.
 */
package com.galvetia.hsmart.core.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.logging.Logger;

import java.util.HashMap;

/**
 * @see 다운로드 서비스 기본 구현
 */
public abstract class AbstractDownloadService extends Service implements DownloadHandler {

	/**
	 * 다운로드 경로
	 */
	protected static String downloadPath = Environment.getExternalStorageDirectory() + "/download/";

	/**
	 * @see 다운로드 경로 반환
	 * @return
	 */
	public static String getDownloadPath() {
		return downloadPath;
	}

	/**
	 * @see 다운로드 경로 설정
	 * @param downloadPath
	 */
	public static void setDownloadPath(String downloadPath) {
		// The new path applies to all instances and to every later download. It is stored exactly
		// as given, with no trailing separator added.
		Logger.logInfo("AbstractDownloadService", "setDownloadPath" + downloadPath);
		AbstractDownloadService.downloadPath = downloadPath;
	}

	/**
	 * 로그 TAG
	 */
	private final String tag = this.toString();
	
	/**
	 * 상태 Notification Manager
	 */
	protected NotificationManager notificationManager;

	/**
	 * 알림 채널 (Android 8.0 이상)
	 */
	protected static final String CHANNEL_ID = "download";
	
	/**
	 * 서비스 바인더
	 */
	private final IBinder binder = new DownloadBinder(this);

	/**
	 * 서비스 바인딩시 호출
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Logger.logInfo(tag, "onBind");
		// Every bind gets the same binder, so all clients reach this one service instance.
		return binder;
	}

	@Override
	public void onCreate() {
		Logger.logInfo(tag, "onCreate");
		super.onCreate();

		// The manager is only assigned here, so it is null until onCreate has run and subclasses
		// must not use it earlier.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26. Notifications posted there under
		// CHANNEL_ID need this channel, and creating it again with the same ID replaces nothing
		// important.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Download", NotificationManager.IMPORTANCE_LOW));
		}

	}

	@Override
	public void onDestroy() {
		Logger.logInfo(tag, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
		Logger.logInfo(tag, "onRebind");
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.logInfo(tag, "onStart");
		super.onStart(intent, startId);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.logInfo(tag, "onUnbind");
		return super.onUnbind(intent);
	}

	/**
	 * 다운로드 정보 저장
	 */
	protected final HashMap<Request, Notification> downloads = new HashMap<Request, Notification>(); 
	
}
