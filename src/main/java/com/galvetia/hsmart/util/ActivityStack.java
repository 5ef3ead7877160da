/*
 * Keeps a process-wide list of activities in push order and caps its size. push appends and, once
 * the count passes AppState.maxActivityCount, lets findActivityToFinish pick one activity to
 * finish; an entry leaves the list only when remove is called for it. The pick comes from a fixed
 * order of passes: the entry above a main page, then above an active MainActivity, then above a
 * login page, and last the topmost entry with a loaded URL. remove and the search both log the
 * list through printStack.
 */
package com.galvetia.hsmart.util;

import android.app.Activity;
import android.webkit.WebView;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.AppWebView;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.settings.AppState;
import com.galvetia.hsmart.view.MainActivity;

import java.util.ArrayList;

/**
 * 액티비티 스케줄링을 위한 클래스
 * <p/>
 * 액티비티를 푸시하고 팝하여 적절한 액티비티 루프가 진행되도록 스케줄링함.
 * 페이지 Max 허용량을 넘으면 스택에서 액티비티 하나를 골라 종료함.
 */
public final class ActivityStack {
    /**
     * Raw list shared by all static members; SessionCheckTask and SessionTimeoutReceiver treat its
     * last element as the top.
     */
    private static ArrayList activities = new ArrayList();

    /**
     * Returns the live list, not a copy, so callers see every later push and remove.
     */
    public static ArrayList getActivities() {
        return ActivityStack.activities;
    }

    public static void push(Activity activity) {
        if (activities == null) {
            return;
        }
        activities.add(activity);
        if (Logger.level < 4) {
            // The cast assumes a BaseActivity; any other activity throws here and the exception is
            // only printed, so the activity stays pushed.
            try {
                AppWebView wv = ((BaseActivity) activity).webView;
                if (wv != null)
                    Logger.logInfo("ActivityStack", "PushUrl : " + wv.getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Above AppState.maxActivityCount, one activity is finished. The list itself is not changed here;
        // entries leave only through remove().
        if (activities.size() > AppState.maxActivityCount) {
            Activity removeActivity;
            removeActivity = findActivityToFinish();
            // Null when no pass found a candidate or the search threw; then nothing is finished,
            // though the collection request below still runs.
            if (removeActivity != null)
                removeActivity.finish();
            //Stack 에 다 차면 가비지 컬렉션 명령
            System.gc();
        }
    }

    public static void remove(Activity activity) {
        try {
            if (activities != null && activities.size() > 0)
                activities.remove(activity);
            printStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Stack 이 가득 찼을 때 종료할 액티비티를 찾는다
    private static Activity findActivityToFinish() {
        Activity removeActivity = null;
        Activity activity;
        try {
            if (activities != null && activities.size() > 0) {
                int size = activities.size();
                //1. 메인 페이지 URL 을 사용하여 메인 페이지 바로 위의 액티비티 검색
                for (int i = 0; i < size; i++) {
                    activity = (Activity) activities.get(i);
                    if (activity instanceof BaseActivity) {
                        WebView webView = ((BaseActivity) activity).webView;
                        if (webView != null && isMainPage(webView.getUrl())) {
                            if ((i + 1) < size) {
                                removeActivity = (Activity) activities.get(i + 1);
                            }
                        }
                    }
                }
                //2. 위에서 못찾은 경우, MainActivity 의 mainPageActive 상태를 사용하여 검색
                if (removeActivity == null) {
                    for (int i = 0; i < size; i++) {
                        activity = (Activity) activities.get(i);
                        if (activity instanceof MainActivity) {
                            if (((MainActivity) activity).mainPageActive) {
                                if ((i + 1) < size) {
                                    removeActivity = (Activity) activities.get(i + 1);
                                }
                            }
                        }
                    }
                }
                //3. 로그인 페이지 바로 위의 액티비티 검색
                if (removeActivity == null) {
                    for (int i = 0; i < size; i++) {
                        activity = (Activity) activities.get(i);
                        if (activity instanceof BaseActivity) {
                            WebView wv = ((BaseActivity) activity).webView;
                            if (wv != null && isLoginPage(wv.getUrl())) {
                                if ((i + 1) < size) {
                                    removeActivity = (Activity) activities.get(i + 1);
                                }
                            }
                        }
                    }
                }
                //4. 그래도 없으면 URL 이 로드된 마지막 액티비티를 지정
                if (removeActivity == null) {
                    for (int i = 0; i < size; i++) {
                        activity = (Activity) activities.get(i);
                        if (activity instanceof BaseActivity) {
                            WebView wv = ((BaseActivity) activity).webView;
                            if (wv != null) {
                                String url = wv.getUrl();
                                if (url != null && url.length() > 0)
                                    removeActivity = activity;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the list whether or not a candidate was found.
        printStack();
        return removeActivity;
    }

    private static boolean isMainPage(String url) {
        if (url == null)
            return false;

        try {
            if (AppState.mainPagePaths != null) {
                // A non-empty configured list replaces the default path: if no entry is a
                // substring of the URL, the answer is false even when the URL holds
                // main/html/main.html. Only a null or empty list falls back to that default.
                if (AppState.mainPagePaths.length() > 0) {
                    for (int i = 0; i < AppState.mainPagePaths.length(); i++) {
                        if (url.contains(AppState.mainPagePaths.getString(i))) {
                            return true;
                        }
                    }
                    return false;
                } else if (url.contains("main/html/main.html")) {
                    return true;
                }
            } else if (url.contains("main/html/main.html")) {
                return true;
            }
        } catch (Exception e) {
            // Errors reading list entries are printed and count as no match.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A non-empty AppState.loginPagePath is matched against the URL in place of the login path.
     */
    private static boolean isLoginPage(String url) {
        if (url == null)
            return false;

        try {
            if (AppState.loginPagePath != null && AppState.loginPagePath.length() > 0) {
                if (url.contains(AppState.loginPagePath)) {
                    return true;
                }
            } else if (url.contains("login/html/login.html")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Per-entry logging runs only when Logger.level is below 4; each entry is cast to
     * BaseActivity, and a missing WebView logs as an empty URL.
     */
    private static void printStack() {
        Logger.logInfo("ActivityStack", "Start ActivityStack print!!");
        String url;
        if (activities != null) {
            if (Logger.level < 4) {
                int size = activities.size();
                for (int i = 0; i < size; i++) {
                    BaseActivity activity = ((BaseActivity) activities.get(i));
                    if (activity.webView != null)
                        url = activity.webView.getUrl();
                    else
                        url = "";
                    Logger.logInfo("ActivityStack", "printStack : "
                            + i + " " + activity + " " + url);
                }
            }
        }
    }
}
