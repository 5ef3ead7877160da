/*
 * Drives page navigation for an image viewer by turning each request into a page index. A cached
 * file from the model is shown by updating and notifying the model's last result. Otherwise the
 * listener is told loading started and the model starts a request. Index 0 goes to the listener as
 * an open request instead. showNext and showPrevious read the model's last result to choose the
 * next index or report the end with onLastItem.
 */
package com.galvetia.hsmart.imageViewer;

import com.galvetia.hsmart.core.logging.Logger;

import java.io.File;

public final class ImageViewerController {

	private ImageViewerModel model;

	private ImageViewerCallback listener;

	private String cacheDir;
	private String docId;
	private String sourceUrl;
	private String fileName;
	private int pageCount;

	public ImageViewerController(ImageViewerCallback listener,
			ImageViewerModel model, String docId, int pageCount,
			String sourceUrl, String cacheDir, String fileName) {

		this.listener = listener;
		this.model = model;
		this.docId = docId;
		this.sourceUrl = sourceUrl;
		this.cacheDir = cacheDir;
		this.fileName = fileName;
		// A zero or negative page count is stored as 1, so requests always carry at least one
		// page.
		this.pageCount = pageCount > 0 ? pageCount : 1;
	}

	public final void showCurrent() {

		showImage(model.getLastResult().getCurrentIndex());
	}

	public final void showImage(int index) {

		Logger.logInfo("[ImageViewerController]",
				"show a selected image, image index = " + index);

		// Index 0 never reaches the model.
		if (index == 0) {
			listener.onOpenRequested();
			return;
		}

		File cachedImage = model.getImageFile(index);
		if (cachedImage != null) {
			// The shared last-result object is updated in place and then passed to notifyUpdated.
			model.getLastResult().setCurrentIndex(index);
			model.getLastResult().setFile(cachedImage);
			model.notifyUpdated(model.getLastResult());

		} else if (index > 0) {
			listener.onLoadingStarted();

			model.startRequest(docId, index, this.pageCount, sourceUrl,
					cacheDir, fileName);
		} else {
			Logger.logInfo("[ImageViewerController]",
					"error, illegal argument, image index = " + index);
		}
	}

	public final void showNext() {
		ImageEvent result = model.getLastResult();

		// The end is reported only once the result is completed. For example, page count 5 and
		// index 5 call onLastItem, while an incomplete result still requests index 6.
		if (result.isCompleted() && result.getPageCount() <= result.getCurrentIndex()) {
			listener.onLastItem();

		} else {
			showImage(result.getCurrentIndex() + 1);
		}
	}

	public final void showPrevious() {
		ImageEvent result = model.getLastResult();

		// At index 1 or below, onLastItem also reports the start of the pages.
		if (result.getCurrentIndex() > 1) {
			showImage(result.getCurrentIndex() - 1);

		} else {
			listener.onLastItem();
		}
	}

	public final void reload() {
		// Only cancels the model's pending request, and no new request is started here.
		model.cancelRequest();
	}

	public final void preloadInBackground() {
		Thread thread = new Thread(new CacheClearTask(model));
		thread.start();
	}
}
