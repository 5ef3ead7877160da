/*
 * Button listener that asks the activity's pager to show the previous page.
 */
package com.galvetia.hsmart.imageViewer;

import android.view.View;

final class PrevPageListener implements View.OnClickListener {
	PrevPageListener(ImageViewer activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View source) {
		this.activity.pager.showPrevious();
	}

	private ImageViewer activity;
}
