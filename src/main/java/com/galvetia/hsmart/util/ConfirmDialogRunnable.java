/*
 * Builds and shows a two-button confirm dialog for DialogHelper.showConfirmDialog, which posts it
 * to the activity's UI thread. The positive button, labelled du_txt_ok, runs the caller's
 * listener; the negative one, labelled du_txt_cancel, only dismisses through
 * ConfirmDismissListener.
 */
package com.galvetia.hsmart.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

final class ConfirmDialogRunnable implements Runnable {
    private Activity activity;
    private String msg;
    private DialogInterface.OnClickListener onYesClick;

    ConfirmDialogRunnable(Activity activity, String msg, DialogInterface.OnClickListener onYesClick) {
        this.activity = activity;
        this.msg = msg;
        this.onYesClick = onYesClick;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity).
                setMessage(msg).
                setPositiveButton(activity.getString(ResourceUtil.getStringId(activity, "du_txt_ok")),
                        onYesClick).
                setNegativeButton(activity.getString(ResourceUtil.getStringId(activity, "du_txt_cancel")),
                        new ConfirmDismissListener(this)).create().show();
    }
}
