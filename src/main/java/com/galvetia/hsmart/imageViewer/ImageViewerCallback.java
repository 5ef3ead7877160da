/*
 * Callbacks ImageViewer implements for reaching the last item, opening home and starting a load.
 */
package com.galvetia.hsmart.imageViewer;

public interface ImageViewerCallback {
	void onLastItem();

	void onOpenRequested();

	void onLoadingStarted();
}
