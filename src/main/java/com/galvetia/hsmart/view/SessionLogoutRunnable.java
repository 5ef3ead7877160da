/*
 * Sends the user to the start page after a session timeout. The page class comes from the
 * application, cast to BaseProcessController, under Smart2ProcessController.startActivityKey. The
 * intent carries a Logout extra set to true.
 */
package com.galvetia.hsmart.view;

import android.content.Intent;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.logging.Logger;

final class SessionLogoutRunnable implements Runnable {

    private SessionTimeoutDialogListener listener;

    SessionLogoutRunnable(final SessionTimeoutDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {

        Intent i = new Intent(listener.mainActivity, ((BaseProcessController) listener.mainActivity.getApplication()).getPageClass(Smart2ProcessController.startActivityKey));
        i.putExtra("Logout", true);
        Logger.logInfo(listener.mainActivity.logTag, "Session Time out Logout");
        // With both flags set, an existing start activity instance is reused. The activities above
        // it are cleared, and the intent is delivered to that instance.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        listener.mainActivity.startActivity(i);
    }
}
