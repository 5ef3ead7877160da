/*
 * Runs on the UI thread to report an exchange that failed twice, or any exception in EncryptTask,
 * calling owner.callbackName with the filled result JSON and logging it.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.core.logging.Logger;

final class KeyFailureTask implements Runnable {
    private EncryptTask task;

    KeyFailureTask(EncryptTask task) {
        this.task = task;
    }

    public final void run() {
        if(this.task.activity.getActivity() != null) {
            this.task.activity.getActivity().webView.loadUrl("javascript:" + task.owner.callbackName + "(" + task.result + ")");
            Logger.logInfo(this.task.owner.logTag, "javascript:" + task.owner.callbackName + "(" + task.result + ")");
        }
    }
}
