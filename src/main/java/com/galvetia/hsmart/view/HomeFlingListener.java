/*
 * Turns a horizontal fling into a home activity swipe. onFling takes the x distance between the
 * down and up events, logs the direction and calls handleSwipeRight or handleSwipeLeft.
 */
package com.galvetia.hsmart.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galvetia.hsmart.core.logging.Logger;

final class HomeFlingListener extends GestureDetector.SimpleOnGestureListener {

    private HomeActivity homeActivity;

    HomeFlingListener(final HomeActivity homeActivity) {
        super();
        this.homeActivity = homeActivity;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

        // Both positions are truncated before subtracting, so a move from 20.7 to 101.2 gives 101
        // - 20 = 81, just enough to count.
        int i = (int) e2.getX() - (int) e1.getX();
        if (Math.abs(i) > 80) {
            if (i > 0) {
                Logger.logInfo(homeActivity.logTag, "  Action => Direct ");
                ((HomeActivity) homeActivity).handleSwipeRight();
            } else {
                Logger.logInfo(homeActivity.logTag, "  Action <= Direct ");
                ((HomeActivity) homeActivity).handleSwipeLeft();
            }
            // True marks the fling as consumed; shorter moves return false.
            return true;
        }
        return false;
    }
}
