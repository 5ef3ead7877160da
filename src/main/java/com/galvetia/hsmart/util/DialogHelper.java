/*
 * Offers confirm and alert dialogs; showConfirmDialog and showAlertOnUiThread post the build to
 * the UI thread through runnables, while showAlert builds on the calling thread.
 */
package com.galvetia.hsmart.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 팝업을 처리하기 위한 유틸 클래스
 *
 * Confirm 과 alert 창을 처리하기 위한 메소드를 제공
 */
public final class DialogHelper {

    public static void showConfirmDialog(Activity activity, String msg, DialogInterface.OnClickListener onYesClick) {
        activity.runOnUiThread(new ConfirmDialogRunnable(activity, msg, onYesClick));
    }

    /**
     * Builds on the current thread, so the caller is expected to be on the UI thread.
     */
    public static void showAlert(Context context, String msg) {
        new AlertDialog.Builder(context).
                setMessage(msg).setNeutralButton(context.getString(ResourceUtil.getStringId(context, "du_txt_ok")), new OkDismissListener()).show();
    }

    /**
     * The context is cast to Activity for runOnUiThread, so passing any other Context throws
     * ClassCastException.
     */
    public static void showAlertOnUiThread(Context context, final String msg) {
        ((Activity) context).runOnUiThread(new AlertMessageRunnable(context, msg));
    }

}
