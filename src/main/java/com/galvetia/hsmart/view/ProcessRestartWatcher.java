/*
 * Runs an endless loop that keeps finding this app's process among the running processes. The loop
 * never returns, so it holds whatever thread runs it.
 */
package com.galvetia.hsmart.view;

import android.app.Activity;
import android.app.ActivityManager;

import java.util.List;

final class ProcessRestartWatcher implements Runnable {

    private LoginActivity loginActivity;
    private Activity activity;

    ProcessRestartWatcher(final LoginActivity loginActivity, final Activity activity) {
        this.loginActivity = loginActivity;
        this.activity = activity;
    }

    @Override
    public final void run() {

        ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        // The application's process name is matched against each running process entry.
        String packageName = activity.getApplicationInfo().processName;

        while (true) {
            List<ActivityManager.RunningAppProcessInfo> taskList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo task : taskList) {
                if (task.processName.equals(packageName)) {

                    // Larger importance values mean less important processes, so this covers
                    // background and anything ranked below it; then the package is restarted.
                    if (task.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        am.restartPackage(activity.getPackageName());
                    } else {
                        Thread.yield();
                    }
                    // Only the first matching entry is handled before the outer loop polls again.
                    break;
                }
            }
        }
    }
}
