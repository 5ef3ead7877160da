/*
 * Dismisses the session-timeout dialog. When the response data contains ERR000, it posts a logout
 * to the main activity's UI thread.
 */
package com.galvetia.hsmart.view;

import android.content.DialogInterface;

import com.galvetia.hsmart.core.common.Response;

final class SessionTimeoutDialogListener implements DialogInterface.OnClickListener {

    /**
     * Package-visible so the logout runnable can reach the activity.
     */
    final MainActivity mainActivity;
    private Response response;

    SessionTimeoutDialogListener(final MainActivity mainActivity, final Response response) {
        this.mainActivity = mainActivity;
        this.response = response;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (response.getData().toString().contains("ERR000")) {
            mainActivity.runOnUiThread(new SessionLogoutRunnable(this));
        }

    }
}
