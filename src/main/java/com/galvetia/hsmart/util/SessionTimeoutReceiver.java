/*
 * Handles the broadcast sent by SessionCheckTask's alarm, acting only when the action is the
 * package name plus .SessionTimeout. With activities on ActivityStack, it either starts the start
 * page with logout extras or, in stack mode, posts SessionTimeoutTask to the top activity. With an
 * empty stack, it calls ActivityManager.restartPackage below SDK 8 and otherwise starts
 * AppRestartTask on a new thread.
 */
package com.galvetia.hsmart.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;

import java.util.ArrayList;

/**
 * App Session Timeout 후 BroadCast 받고 처리함.
 */
public class SessionTimeoutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = context.getPackageName() + ".SessionTimeout";
        if (intent.getAction().equals(action)) {
            // Any exception inside, such as a failed cast of the application to
            // Smart2ProcessController or of the top entry to BaseActivity, is printed and ignored.
            try {   // alarm PendingIntent 에 의해서 이 리시버가 불림.
                Logger.logInfo("AlarmReceiver:", "SessionTimeoutReceiver " + action);
                ArrayList activities = ActivityStack.getActivities();
                if (activities.size() > 0) {   // 스택에 액티비티가 있다는 뜻.

                    if (!ActivityObserver.isUseStack()) {
                        Toast.makeText(context, context.getString(ResourceUtil.getStringId(context, "ao_txt_autoLogout")), Toast.LENGTH_LONG).show();
                        Class clazz = ((Smart2ProcessController) context.getApplicationContext()).getPageClass(Smart2ProcessController.startActivityKey);
                        Intent logoutIntent = new Intent(context, clazz);
                        logoutIntent.putExtra("Logout", true);
                        logoutIntent.putExtra("session_timeout", true);
                        // FLAG_ACTIVITY_NEW_TASK is needed because this receiver context is not an
                        // Activity; the other two flags match the in-activity logout.
                        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(logoutIntent);
                    } else {
                        BaseActivity a = (BaseActivity) activities.get(activities.size() - 1);   // 스택의 가장 마지막 액티비티를 얻음
                        a.runOnUiThread(new SessionTimeoutTask(this, a));
                    }
                } else {   // 액티비티 스택이 비어 있다는 뜻이므로,
                    Logger.logInfo("AlarmReceiver:", "SessionTimeoutReceiver requestKillProcess() ");
                    // Build.VERSION.SDK is the API level as a string, parsed here to choose the
                    // pre-8 branch.
                    if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        activityManager.restartPackage(context.getPackageName());
                    } else {
                        Thread killer = new Thread(new AppRestartTask(this, context), "Process Killer");
                        killer.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
