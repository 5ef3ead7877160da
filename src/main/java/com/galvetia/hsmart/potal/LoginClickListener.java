package com.galvetia.hsmart.potal;

import android.view.View;

import com.galvetia.hsmart.core.logging.Logger;

/**
 * Login button listener: a click logs with the activity's tag and calls requestActivation on the
 * DeviceRegistActivity it was given.
 */
final class LoginClickListener implements View.OnClickListener {
	private DeviceRegistActivity activity;
	LoginClickListener(DeviceRegistActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		Logger.logInfo(activity.logTag, "loginButton.onClick");
		activity.requestActivation();
	}
	
}
