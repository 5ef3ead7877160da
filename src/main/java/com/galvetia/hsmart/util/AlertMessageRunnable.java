/*
 * Shows an alert with the given message and one neutral button labelled by the du_txt_ok string
 * resource, closed by AlertDismissListener; DialogHelper.showAlertOnUiThread posts it to the UI
 * thread.
 */
package com.galvetia.hsmart.util;

import android.app.AlertDialog;
import android.content.Context;

final class AlertMessageRunnable implements Runnable {
    private Context context;
    private String message;

    AlertMessageRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNeutralButton(context.getString(ResourceUtil.getStringId(context, "du_txt_ok")), new AlertDismissListener(this)).show();
    }
}
