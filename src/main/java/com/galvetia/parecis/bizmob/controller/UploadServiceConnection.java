/*
 * Receives the binding result for the upload service and keeps the bound service in the
 * controller's static uploadService field. It clears that field again when the service
 * disconnects.
 */
package com.galvetia.parecis.bizmob.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.upload.UploadBinder;

final class UploadServiceConnection implements ServiceConnection {
	private ImpProcessController owner;
	
	UploadServiceConnection( ImpProcessController processController ) {
		this.owner = processController;
	}

	@Override
	public final void onServiceConnected( ComponentName name, IBinder service ) {
		try {
			Logger.logInfo( owner.logTag, "onServiceConnected" );
			Logger.logInfo( owner.logTag, "service::" + service );
			
			// A binder that is not an UploadBinder throws here and is only printed, so
			// uploadService keeps its previous value.
			ImpProcessController.uploadService = ((UploadBinder) service).getService();
			
			Logger.logInfo( owner.logTag, "downloadService::" + ImpProcessController.downloadService );
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}		
	};

	@Override
	public final void onServiceDisconnected( ComponentName name ) {
		Logger.logInfo( owner.logTag, "onServiceDisconnected" );

		ImpProcessController.uploadService = null;
	};
}
