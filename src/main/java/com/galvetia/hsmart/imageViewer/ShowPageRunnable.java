/*
 * UI-thread task that only rebuilds the page menu from an event's page count and completion flag;
 * ImageViewer uses it for FAIL_NO_MORE_IMAGE.
 */
package com.galvetia.hsmart.imageViewer;

final class ShowPageRunnable implements Runnable {
	

	private ImageViewer activity;
	private ImageEvent e;
	
	ShowPageRunnable(ImageViewer activity, ImageEvent e) {
		this.activity = activity;
		this.e = e;
	}
	@Override
	public final void run() {
		activity.buildPageMenu(e.getPageCount(), e.isCompleted());
	}
}
