/*
 * Closes the dialog on click; used as showAlert's neutral-button listener.
 */
package com.galvetia.hsmart.util;

import android.content.DialogInterface;

final class OkDismissListener implements DialogInterface.OnClickListener {

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
