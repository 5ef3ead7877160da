/*
 * Shows a long toast reading "run remote wipe" on the given activity; run does nothing else, so it
 * wipes no data itself.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.app.Activity;
import android.widget.Toast;

final class RemoteWipeRunnable implements Runnable{
    private JsBridgeTask bridge;
    private Activity ac;
    
    RemoteWipeRunnable(JsBridgeTask bridge, Activity activity) {
        this.bridge = bridge;
        this.ac = activity;
    }
    
    @Override
    public final void run(){
    	Toast.makeText(ac, "run remote wipe", Toast.LENGTH_LONG).show();
    }

}
