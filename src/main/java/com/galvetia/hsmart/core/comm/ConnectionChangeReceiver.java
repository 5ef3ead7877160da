/*
 * Handles each broadcast delivered to this receiver by logging the intent and its extras. It then
 * asks the connectivity service for the active network and the mobile network, and shows a short
 * toast naming the type of each one that exists. Nothing is stored between broadcasts.
 */
package com.galvetia.hsmart.core.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.galvetia.hsmart.core.logging.Logger;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	
	private final String logTag = this.toString();

    @Override
    public void onReceive(Context context, Intent intent) {

    	Logger.logInfo(logTag,"intent::" + intent);
    	Bundle bundle = intent.getExtras();
    	Logger.logInfo(logTag,"bundle::" + bundle);

    	ConnectivityManager mConnectivityManager = (ConnectivityManager) context
    		.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// Null when no network is active, in which case the first toast is skipped.
    	NetworkInfo mActiveNetworkInfo = mConnectivityManager
    		.getActiveNetworkInfo();
    	// Null on a device with no mobile network type, in which case the second toast is skipped.
    	NetworkInfo mMobileNetworkInfo = mConnectivityManager
    		.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

    	if (mActiveNetworkInfo != null) {
    	    Toast.makeText(context,
    		    "Active Network Type : " + mActiveNetworkInfo.getTypeName(),
    		    Toast.LENGTH_SHORT).show();
    	}

    	if (mMobileNetworkInfo != null) {
    	    Toast.makeText(
    		    context,
    		    "Mobile Network Type : " + mMobileNetworkInfo.getTypeName(),
    		    Toast.LENGTH_SHORT).show();
    	}
        }
    }
