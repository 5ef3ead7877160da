/*
 * Finishes the image view activity on any click of the view this listener is attached to.
 */
package com.galvetia.hsmart.view;

import android.view.View;

final class ImageViewBackListener implements View.OnClickListener {

    private ImageViewActivity imageViewActivity;

    ImageViewBackListener(final ImageViewActivity imageViewActivity) {
        this.imageViewActivity = imageViewActivity;
    }

    @Override
    public final void onClick(View v) {

        ((ImageViewActivity) imageViewActivity).finish();
    }
}
