/*
 * Puts the process in the foreground on request. onStartCommand acts only on intents that carry
 * the expected action: it creates a low-importance channel and a notification titled with the
 * app's label and icon, then calls startForeground with id 1. Any other intent, or a null one, is
 * ignored, and START_NOT_STICKY keeps the system from recreating the service after it is killed.
 * Binding is not supported.
 */
package com.galvetia.parecis.bizmob.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process in the foreground while it runs: started by ImpLoginActivity with the
 * action parecis.hrdkorea.qnet.FOREGROUND, stopped when the app exits.
 */
public class ForegroundService extends Service {

	private static final String CHANNEL_ID = "foreground";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "parecis.hrdkorea.qnet.FOREGROUND".equals(intent.getAction())) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
			Notification notification = new Notification.Builder(this, CHANNEL_ID)
					.setSmallIcon(getApplicationInfo().icon)
					.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
					.build();
			startForeground(1, notification);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
