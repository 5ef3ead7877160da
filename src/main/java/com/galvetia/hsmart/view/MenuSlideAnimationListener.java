/*
 * Drives the main activity's layouts around a menu slide animation. When the slide starts, it
 * changes the window's fullscreen flag and shows the content layout. When the slide ends, it
 * restores the header and footer.
 */
package com.galvetia.hsmart.view;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class MenuSlideAnimationListener implements Animation.AnimationListener {

    private MainActivity mainActivity;

    MenuSlideAnimationListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // setFlags changes only the bits in the mask, here FLAG_FULLSCREEN. The first argument
        // lacks that bit, so fullscreen is cleared.
        mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mainActivity.contentLayout.setVisibility(View.VISIBLE);
        // Zero offsets and a 1 ms duration mean the content view is not moved.
        Animation fadeIn = new TranslateAnimation(0, 0, 0, 0);
        fadeIn.setDuration(1);
        mainActivity.contentLayout.startAnimation(fadeIn);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {

        // Header and footer come back only when the toolbar is visible; otherwise they keep their
        // current visibility.
        if (((MainActivity) mainActivity).toolbarVisible) {
            mainActivity.headerLayout.setVisibility(View.VISIBLE);
            mainActivity.footerLayout.setVisibility(View.VISIBLE);
        }
    }
}
