/*
 * Shows a long toast on the given activity saying that data is being initialized; run it where a
 * Toast can be created, such as the UI thread.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.app.Activity;
import android.widget.Toast;

final class InitNoticeRunnable implements Runnable{
    private JsBridgeTask bridge;
    private Activity ac;
    
    InitNoticeRunnable(JsBridgeTask bridge, Activity activity) {
        this.bridge = bridge;
        this.ac = activity;
    }
    
    @Override
    public final void run(){
    	Toast.makeText(ac, "데이터 초기화중입니다.", Toast.LENGTH_LONG).show();
    }

}
