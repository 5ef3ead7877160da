/*
 * Reacts to the end of a menu animation by making the main activity's footer visible again. The
 * start and repeat callbacks do nothing.
 */
package com.galvetia.hsmart.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class MenuAnimationEndListener implements Animation.AnimationListener {

    private MainActivity mainActivity;

    MenuAnimationEndListener(final MainActivity mainActivity) {
        super();
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {

        mainActivity.footerLayout.setVisibility(View.VISIBLE);
        // This translate has zero offsets on both axes and lasts 1 ms, so it moves nothing while
        // still running an animation on the footer.
        Animation fadeIn = new TranslateAnimation(0, 0, 0, 0);
        fadeIn.setDuration(1);
        mainActivity.footerLayout.startAnimation(fadeIn);
    }
}
