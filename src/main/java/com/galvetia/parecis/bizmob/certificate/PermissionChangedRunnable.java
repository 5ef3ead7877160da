/*
 * Shows a long two-line toast saying that the update permission has changed and that the new
 * permission applies once the program has exited and restarted.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.app.Activity;
import android.widget.Toast;

final class PermissionChangedRunnable implements Runnable{
    private JsBridgeTask bridge;
    private Activity ac;
    
    PermissionChangedRunnable(JsBridgeTask bridge, Activity activity) {
        this.bridge = bridge;
        this.ac = activity;
    }
    
    @Override
    public final void run(){
    	Toast.makeText(ac, "업데이트 권한이 변경되었습니다.\n프로그램이 종료후 새로운 권한이 적용됩니다.", Toast.LENGTH_LONG).show();
    }
}
