// Stand-in for the separate antivirus app's bound AIDL service: it refuses every licence.
package com.telsarix.v3mobileplus.interfaces;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class AppInterfaceService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return new IV3MobilePlusCommand$Stub() {
			public String doTask(String authKey, int cmd, String pkgName, String licence) {
				return "-1|" + V3MobilePlusCtl.ERR_INVALIED_LICENSEKEY;
			}

			public boolean registerCallback(IV3MobileRemoteCallBack cb) {
				return true;
			}

			public boolean unregisterCallback(IV3MobileRemoteCallBack cb) {
				return true;
			}

			public void setConfig(Bundle bundle) {
			}
		};
	}
}
