/*
 * Receives image-load results: one callback for a loaded page, another for failures.
 */
package com.galvetia.hsmart.imageViewer;

public interface ImageEventListener {
	
	public void onImageEvent(ImageEvent e);
	
	public void onImageError(ImageEvent e);
}
