/*
 * Receives the binding result for the download service started by ImpProcessController. It
 * publishes the bound service in the controller's static fields, so other code reads it from there
 * rather than from this connection.
 */
package com.galvetia.parecis.bizmob.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galvetia.hsmart.core.download.DownloadBinder;
import com.galvetia.hsmart.core.logging.Logger;

final class DownloadServiceConnection implements ServiceConnection {
	private ImpProcessController owner;
	
	DownloadServiceConnection( ImpProcessController processController ) {
		this.owner = processController;
	}

	@Override
	public final void onServiceConnected( ComponentName name, IBinder service ) {
		try {
			Logger.logInfo( this.owner.logTag, "onServiceConnected" );
			Logger.logInfo( this.owner.logTag, "service::" + service );
			
			// A binder that is not a DownloadBinder throws here, and the catch prints it and
			// leaves both static fields unchanged.
			ImpProcessController.downloadService = ((DownloadBinder) service).getService();
			
			Logger.logInfo( this.owner.logTag, "downloadService::" + ImpProcessController.downloadService );
			
			ImpProcessController.downloadServiceBound = true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	};

	@Override
	public final void onServiceDisconnected( ComponentName name ) {
		Logger.logInfo( this.owner.logTag, "onServiceDisconnected" );

		ImpProcessController.downloadService = null;
	};
}
