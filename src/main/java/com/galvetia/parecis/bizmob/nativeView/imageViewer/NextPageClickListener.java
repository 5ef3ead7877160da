/*
 * Advances the viewer one page; showPage ignores indexes past the last page.
 */
package com.galvetia.parecis.bizmob.nativeView.imageViewer;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener {
		private ImageViewActivity activity;
		NextPageClickListener(ImageViewActivity activity) {
			this.activity = activity;
		}
		@Override
		public final void onClick(View v) {
			activity.showPage(activity.currentPage + 1);
		}
	}
