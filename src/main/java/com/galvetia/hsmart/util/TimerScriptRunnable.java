/*
 * Posted by SessionCheckTask in stack mode when the observed activity lacks window focus; runs the
 * onSessionTimeout JavaScript function in the given activity's WebView, if it has one.
 */
package com.galvetia.hsmart.util;

import com.galvetia.hsmart.core.view.BaseActivity;

final class TimerScriptRunnable implements Runnable {
    private BaseActivity activity;
    private SessionCheckTask task;

    TimerScriptRunnable(SessionCheckTask task, BaseActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.webView != null)
            activity.webView.loadUrl("javascript:onSessionTimeout()");
    }
}
