package com.galvetia.hsmart.util;

import android.app.Activity;
import android.view.Window;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.logging.Logger;

import java.util.Timer;

/**
 * App Session Timeout 을 처리하는 클래스
 * <p/>
 * App 의 세션 타임아웃 설정하는 메소드는 setTimeout
 */
public final class ActivityObserver {

    /**
     * The single shared instance. Everything except activity and checkIntervalSeconds is static.
     */
    static ActivityObserver instance = new ActivityObserver();//Singleton

    static Timer sessionTimer;
    static int pendingIntentRequestCode = 551245;
    /**
     * The default is 1800 s, which is 30 minutes. 0 disables the session check.
     */
    public static int timeoutSeconds = 1800;
    static long lastActivityTime;
    static String logTag = "ActivityObserver";
    static boolean useStack = false;

    Activity activity;
    int checkIntervalSeconds = 20;

    private ActivityObserver() {
    }

    /**
     * SetTimeout 을 설정 해주면
     * 세션 만료 시간이 설정됨.
     * <p/>
     * 0 => 만료 설정 X
     * >0 => 타임 아웃 설정
     *
     * @param seconds
     */
    public static void setTimeout(int seconds) {
        Logger.logInfo("ActivityObserver", "set TIMEOUT = " + seconds + "초");
        ActivityObserver.timeoutSeconds = seconds;
    }

    /**
     * 스택 사용을 설정해준다.
     * 스택 사용하려면 setUseStack(true)로
     *
     * @param useStack
     */
    public static void setUseStack(boolean useStack) {
        ActivityObserver.useStack = useStack;
    }

    public static boolean isUseStack() {
        return ActivityObserver.useStack;
    }

    //현재타임아웃설정값을읽는다.
    public static int getTimeout() {
        Logger.logInfo("ActivityObserver", "get TIMEOUT = " + timeoutSeconds + "초");
        return timeoutSeconds;
    }

    /**
     * 액티비티가 사용자 입력을 처리할때마다 호출해야 할 메소드, Session 시간을 초기화 한다.
     *
     * @param a
     */
    public static void refresh(Activity a) {
        instance.startTimer(a);
    }

    /**
     * Starts the timer and wraps the window's current callback, so user input keeps extending the
     * session.
     */
    public static void install(Activity a) {
        instance.startTimer(a);
        instance.activity = a;
        Window.Callback windowCallback = a.getWindow().getCallback();
        a.getWindow().setCallback(new WindowCallbackWrapper(windowCallback, a));
    }

    /***
     * 세션 체크 타이머를 새로 시작한다.
     * @param a
     */
    final void startTimer(Activity a) {
        // Repeated events from the same activity within 5 s do nothing, because lastActivityTime
        // is stored 5 s in the future.
        if (a == activity && System.currentTimeMillis() < lastActivityTime) {
            return;
        }
        activity = a;

        // With timeout 0 the activity is still recorded, but any timer already running is left as
        // it is.
        if (timeoutSeconds == 0)
            return;

        Class logoutActivityClass = ((Smart2ProcessController) a.getApplication()).getPageClass(Smart2ProcessController.startActivityKey);
        // This is stored 5 s ahead. SessionCheckTask adds 5000 back to get the real idle time.
        lastActivityTime = System.currentTimeMillis() + 5000;
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }

        // A daemon timer, so it does not keep the process alive. With a 20 s interval it first
        // checks at 20000 ms and then every 20000 ms.
        sessionTimer = new Timer("Session Check Timer", true);
        Logger.logInfo(logTag, "Start :" + System.currentTimeMillis() + activity.getClass().toString());
        sessionTimer.schedule(new SessionCheckTask(this, logoutActivityClass), checkIntervalSeconds * 1000, checkIntervalSeconds * 1000);
    }
}
