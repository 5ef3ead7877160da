/*
 * Posted by SessionCheckTask in stack mode when the observed activity has window focus; runs the
 * onSessionTimeout JavaScript function in the given activity's WebView, doing nothing without one.
 */
package com.galvetia.hsmart.util;

import com.galvetia.hsmart.core.view.BaseActivity;

final class SessionScriptRunnable implements Runnable {
    private BaseActivity activity;
    private SessionCheckTask task;

    SessionScriptRunnable(SessionCheckTask task, BaseActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.webView != null)
            activity.webView.loadUrl("javascript:onSessionTimeout()");
    }
}
