/*
 * Receives the binding result for the upload service requested in BaseProcessController.onCreate.
 * It publishes the service through the controller's static uploadService field and clears that
 * field when the service disconnects.
 */
package com.galvetia.hsmart.core.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.upload.UploadBinder;

final class UploadConnection implements ServiceConnection {
	private BaseProcessController controller;

	UploadConnection(BaseProcessController controller) {
		this.controller = controller;
	}

	@Override
	public final void 
		onServiceConnected(ComponentName className,
			IBinder binder) {
		Logger.logInfo(controller.logTag, "onServiceConnected");
		Logger.logInfo(controller.logTag, "service::" + binder);
		// Assumes the bound service returns an UploadBinder; any other binder type throws
		// ClassCastException here.
		BaseProcessController.uploadService = ((UploadBinder) binder)
				.getService();
		Logger.logInfo(controller.logTag, "downloadService::"
				+ BaseProcessController.downloadService);
	}

	@Override
	public final void 
		onServiceDisconnected(ComponentName className) {
		Logger.logInfo(controller.logTag, "onServiceDisconnected");
		BaseProcessController.uploadService = null;
	}
}
