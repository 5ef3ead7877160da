/*
 * Shows a long toast on the given activity saying that login has been restricted; run it where a
 * Toast can be created, such as the UI thread.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.app.Activity;
import android.widget.Toast;

final class LoginLimitedRunnable implements Runnable{
    private JsBridgeTask bridge;
    private Activity ac;
    
    LoginLimitedRunnable(JsBridgeTask bridge, Activity activity) {
        this.bridge = bridge;
        this.ac = activity;
    }
    
    @Override
    public final void run(){
    	Toast.makeText(ac, "로그인이 제한되었습니다.", Toast.LENGTH_LONG).show();
    }

}
