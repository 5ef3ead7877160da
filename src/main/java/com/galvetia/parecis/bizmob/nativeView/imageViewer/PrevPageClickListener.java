/*
 * Steps the viewer back one page; at page 0, or before any page loads, showPage ignores the
 * negative index.
 */
package com.galvetia.parecis.bizmob.nativeView.imageViewer;

import android.view.View;

final class PrevPageClickListener implements View.OnClickListener {
		private ImageViewActivity activity;
		PrevPageClickListener(ImageViewActivity activity) {
			this.activity = activity;
		}
		@Override
		public final void onClick(View v) {
			activity.showPage(activity.currentPage - 1);
		}
	}
