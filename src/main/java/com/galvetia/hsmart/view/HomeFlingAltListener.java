/*
 * Turns a horizontal fling into one of the home activity's alternate swipe actions. onFling
 * measures how far the finger travelled along x between the down and up events, logs the direction
 * with the activity's log tag, and calls handleAltSwipeRight or handleAltSwipeLeft.
 */
package com.galvetia.hsmart.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galvetia.hsmart.core.logging.Logger;

final class HomeFlingAltListener extends GestureDetector.SimpleOnGestureListener {

    private HomeActivity homeActivity;

    HomeFlingAltListener(final HomeActivity homeActivity) {
        super();
        this.homeActivity = homeActivity;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

        int i = (int) e2.getX() - (int) e1.getX();
        // The threshold is strict, so a move of exactly 80 is ignored while 81 triggers a swipe.
        if (Math.abs(i) > 80) {
            if (i > 0) {
                Logger.logInfo(homeActivity.logTag, "  Action => Direct ");
                ((HomeActivity) homeActivity).handleAltSwipeRight();
            } else {
                Logger.logInfo(homeActivity.logTag, "  Action <= Direct ");
                ((HomeActivity) homeActivity).handleAltSwipeLeft();
            }
            return true;
        }
        return false;
    }
}
