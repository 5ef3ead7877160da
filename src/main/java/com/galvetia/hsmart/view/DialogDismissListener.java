/*
 * Click handler that dismisses the dialog it is attached to, whatever button index arrives in
 * which.
 */
package com.galvetia.hsmart.view;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    private LoginActivity loginActivity;

    DialogDismissListener(final LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
