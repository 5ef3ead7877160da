/*
 * Logs every touch on the home menu body and forwards it to the home activity's swipe detector
 * when one has been set.
 */
package com.galvetia.hsmart.view;

import android.view.MotionEvent;
import android.view.View;

import com.galvetia.hsmart.core.logging.Logger;

final class HomeMenuTouchListener implements View.OnTouchListener {

    private HomeActivity homeActivity;

    HomeMenuTouchListener(final HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        Logger.logInfo(homeActivity.logTag, "menuBodyTouchListener::" + event.toString());
        if (((HomeActivity) homeActivity).swipeDetector != null) {
            ((HomeActivity) homeActivity).swipeDetector.onTouchEvent(event);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
