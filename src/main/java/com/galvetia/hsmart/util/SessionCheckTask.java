/*
 * Runs on ActivityObserver's timer thread each check interval and measures idle time since the
 * timer was last restarted. Past the timeout it sets an immediate alarm that broadcasts to
 * SessionTimeoutReceiver. One interval later it cancels the timer and posts a logout step to the
 * UI thread, chosen by window focus and ActivityObserver.useStack.
 */
package com.galvetia.hsmart.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * App Session 체크하는 Timer에 등록된 TimerTask
 * <p/>
 * 액티비티의 세션을 체크하여 세션이 만료되면 로그아웃 처리를 수행하도록 함
 */
final class SessionCheckTask extends TimerTask {

    /**
     * Shared with ActivityObserver; the logout runnables clear its activity field.
     */
    final ActivityObserver observer;
    final Class logoutClass;

    SessionCheckTask(ActivityObserver observer, Class logoutClass) {
        this.observer = observer;
        this.logoutClass = logoutClass;
    }

    public final void run() { //TimeTask 에 걸린 세션타임을 체크한다.

        // A cleared activity means a logout already ran.
        if (observer.activity == null)
            return;

        // ActivityObserver.startTimer stores lastActivityTime 5000 ms ahead of the restart, so
        // adding 5000 back gives milliseconds since the restart. With timeout 1800 this needs more
        // than 1,800,000 ms; a timeout of 0 never sets the alarm.
        if ((System.currentTimeMillis() - ActivityObserver.lastActivityTime + 5000) > (ActivityObserver.timeoutSeconds * 1000) && ActivityObserver.timeoutSeconds > 0) {
            Intent intent = new Intent(observer.activity, SessionTimeoutReceiver.class);
            intent.setAction(observer.activity.getPackageName() + ".SessionTimeout");
            // The action, built from the package name, is the one SessionTimeoutReceiver checks
            // before acting.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(observer.activity, ActivityObserver.pendingIntentRequestCode, intent, 0);
            ((AlarmManager) observer.activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
        }
        Logger.logInfo(ActivityObserver.logTag, "SessionTimeout : " + observer.activity.getClass().toString() + "   " + (System.currentTimeMillis() - ActivityObserver.lastActivityTime + 5000));
        // This is one interval past the alarm threshold: with timeout 1800 and interval 20, it
        // needs more than 1,820,000 ms.
        if ((System.currentTimeMillis() - ActivityObserver.lastActivityTime + 5000) > ((ActivityObserver.timeoutSeconds * 1000) + (observer.checkIntervalSeconds * 1000))) { //세션 타임이 만료되었을 때..
            Logger.logInfo(ActivityObserver.logTag, "SessionTimeout: goto" + observer.activity.getClass().toString() + "   " + (System.currentTimeMillis() - ActivityObserver.lastActivityTime + 5000));
            // Stops further runs; this run still finishes.
            ActivityObserver.sessionTimer.cancel();
            if (observer.activity.hasWindowFocus()) {
                //현재 액티비티가 foreground 에 있는 경우는 뷰 스레드에서 Activity lauch 등의 처리를 해 줌.
                if (ActivityObserver.timeoutSeconds > 0) {

                    if (!ActivityObserver.useStack) {
                        observer.activity.runOnUiThread(new ActivityLogoutRunnable(this));
                    } else {
                        ArrayList activities = ActivityStack.getActivities();
                        if (activities != null && activities.size() > 0) {
                            // The last entry is the top; an empty list posts nothing.
                            BaseActivity ba = (BaseActivity) activities.get(activities.size() - 1);   // 스택의 가장 마지막 액티비티를 얻음
                            ba.runOnUiThread(new SessionScriptRunnable(this, ba));
                        }
                    }
                    Logger.logInfo(ActivityObserver.logTag, String.valueOf(System.currentTimeMillis()));
                }
            } else {
                //현재 액티비티가 background 에 있는 경우
                if (ActivityObserver.timeoutSeconds > 0) {
                    if (!ActivityObserver.useStack) {
                        observer.activity.runOnUiThread(new TimerLogoutRunnable(this));
                    } else {
                        ArrayList activities = ActivityStack.getActivities();
                        if (activities != null && activities.size() > 0) {
                            BaseActivity ba = (BaseActivity) activities.get(activities.size() - 1);   // 스택의 가장 마지막 액티비티를 얻음
                            ba.runOnUiThread(new TimerScriptRunnable(this, ba));
                        }
                    }
                }
            }
        }
    }
}
