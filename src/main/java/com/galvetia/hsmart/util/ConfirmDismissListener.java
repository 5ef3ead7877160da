/*
 * Dismisses the confirm dialog on click; ConfirmDialogRunnable sets it as the negative-button
 * listener, so that choice runs no caller code.
 */
package com.galvetia.hsmart.util;

import android.content.DialogInterface;

final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    private ConfirmDialogRunnable task;

    ConfirmDismissListener(ConfirmDialogRunnable task) {
        this.task = task;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
