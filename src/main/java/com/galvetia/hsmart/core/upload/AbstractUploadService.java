/*
 * Base class for a bound Android service that upload implementations extend. onBind returns an
 * UploadBinder that wraps this instance, so a client calls startUpload through the UploadHandler
 * it exposes. onCreate only looks up the notification manager and registers no channel, and the
 * other lifecycle callbacks log and then delegate to Service.
 */
package com.galvetia.hsmart.core.upload;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.galvetia.hsmart.core.logging.Logger;

import java.util.HashMap;

public abstract class AbstractUploadService extends Service implements UploadHandler {

	/**
	 * The default path is the external storage root plus "/download/", shared by all instances.
	 * This class has no setter for it.
	 */
	protected static String downloadPath = Environment.getExternalStorageDirectory() + "/download/";

	/**
	 * 로그 TAG
	 */
	private final String tag = this.toString();

	private NotificationManager notificationManager;
	
	/**
	 * 서비스 바인더
	 */
	private final IBinder binder = new UploadBinder(this);

	/**
	 * 서비스 바인딩시 호출
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Logger.logInfo(tag, "onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		Logger.logInfo(tag, "onCreate");
		super.onCreate();

		// The manager is null until onCreate assigns it.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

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
	 * 업로드 정보 저장
	 */
	private HashMap uploads = new HashMap(); 
	
}
