/*
 * Logs the user out on the UI thread. SessionCheckTask posts it when the observed activity has
 * window focus and stack mode is off; it shows a long toast with the ao_txt_autoLogout string,
 * then starts the logout class.
 */
package com.galvetia.hsmart.util;

import android.content.Intent;
import android.widget.Toast;

import com.galvetia.hsmart.core.logging.Logger;

final class ActivityLogoutRunnable implements Runnable {
    private SessionCheckTask task;

    ActivityLogoutRunnable(SessionCheckTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        String message = task.observer.activity.getString(
                ResourceUtil.getStringId(task.observer.activity, "ao_txt_autoLogout"));

        Toast.makeText(task.observer.activity,
                message, Toast.LENGTH_LONG).show();
        Intent logoutIntent = new Intent(task.observer.activity, task.logoutClass);
        logoutIntent.putExtra("Logout", true);
        logoutIntent.putExtra("session_timeout", true);
        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Logger.logInfo(ActivityObserver.logTag, "SessionTimeout Logout ture");
        task.observer.activity.startActivity(logoutIntent);
        // Clearing the shared activity makes later SessionCheckTask runs return early until
        // ActivityObserver.startTimer sets one again.
        task.observer.activity = null;
    }
}
