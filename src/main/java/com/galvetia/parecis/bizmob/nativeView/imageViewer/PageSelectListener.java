/*
 * Opens the page tapped in the page-list dialog, using the row position directly as the zero-based
 * page index.
 */
package com.galvetia.parecis.bizmob.nativeView.imageViewer;

import android.content.DialogInterface;

final class PageSelectListener implements DialogInterface.OnClickListener {
		private ImageViewActivity activity;
		PageSelectListener(ImageViewActivity activity) {
			this.activity = activity;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			activity.showPage(which);
		}
	}
