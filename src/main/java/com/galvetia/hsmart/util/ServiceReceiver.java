package com.galvetia.hsmart.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Phone 관련 이벤트의 핸들러 클래스 등록을 위한 비지니스 로직 지원 영역
 * <p/>
 * 전화 수신/발신 이벤트 발생시 위임된 클래스의 메소드가 호출됨.
 */
public class ServiceReceiver extends BroadcastReceiver {

    private static PhoneStateListener sCallStateListener;

    /**
     * Each call-state broadcast registers a new CallStateListener for call-state changes, handing
     * it this receiver and the context.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telManager;
        telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //adding custom Call Listener
        if (sCallStateListener != null) {
            telManager.listen(sCallStateListener, PhoneStateListener.LISTEN_NONE);
        }
        sCallStateListener = new CallStateListener(this, context);
        telManager.listen(sCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
