package com.galvetia.parecis.bizmob.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.galvetia.hsmart.download.DownloadServiceImpl;
import com.galvetia.hsmart.upload.UploadServiceImpl;
import com.galvetia.parecis.bizmob.download.QnetDownloadService;

import org.robolectric.Robolectric;

/**
 * The app's Application as Robolectric runs it (found by its name): Robolectric runs no bound
 * service, so the four services the app binds at start get the binder a device would hand it.
 */
public class TestImpProcessController extends ImpProcessController {

	@Override
	public void onCreate() {
		bind(new Intent("com.galvetia.hsmart.downloadService").setPackage(getPackageName()), DownloadServiceImpl.class);
		bind(new Intent("com.galvetia.hsmart.uploadService").setPackage(getPackageName()), UploadServiceImpl.class);
		bind(new Intent(getPackageName() + ".ImpDownloadService").setClass(this, QnetDownloadService.class), QnetDownloadService.class);
		bind(new Intent(getPackageName() + ".ImpUploadService").setClass(this, UploadServiceImpl.class), UploadServiceImpl.class);
		super.onCreate();
	}

	private void bind(Intent intent, Class<? extends Service> type) {
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, type),
				Robolectric.setupService(type).onBind(intent));
	}
}
