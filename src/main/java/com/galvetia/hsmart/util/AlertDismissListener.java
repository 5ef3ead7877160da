/*
 * Dismisses the dialog on any click; AlertMessageRunnable attaches it as the neutral-button
 * listener.
 */
package com.galvetia.hsmart.util;

import android.content.DialogInterface;

final class AlertDismissListener implements DialogInterface.OnClickListener {
    private AlertMessageRunnable task;

    AlertDismissListener(AlertMessageRunnable task) {
        this.task = task;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
