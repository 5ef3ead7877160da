/*
 * Reacts to every call state change, whatever the state, by logging the incoming number and
 * bringing up LoginActivity. It then passes the event on to the base PhoneStateListener.
 */
package com.galvetia.hsmart.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.view.LoginActivity;

final class CallStateListener extends PhoneStateListener {
	private ServiceReceiver receiver;
	private Context context;
	
	/**
	 * Constructor
	 */
	CallStateListener(ServiceReceiver receiver, Context context){
		this.receiver = receiver;
		this.context = context;
	}
	
	/**
	 * 폰의 상태가 변경될때 발생되는 이벤트 핸들러
	 */
	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		
		Logger.logInfo("DEBUG=======================", "incomingNumber:" + incomingNumber);
		
		Intent i = new Intent(this.context, LoginActivity.class);
		// NEW_TASK is needed because the stored context may not be an Activity, and starting an
		// activity from a non-activity context requires this flag.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(i);
		
		super.onCallStateChanged(state, incomingNumber);
	}
		
}
