/*
 * Holds one image-load result: page index, total page count, completion and success flags, the
 * image file, a result code and any error. Listeners read it through getters. Only the index and
 * file can change after construction.
 */
package com.galvetia.hsmart.imageViewer;

import java.io.File;

final class ImageEvent implements Cloneable {
	
	
	
	public ImageEvent() {
		super();
	}
	
	public ImageEvent(int currentIndex, boolean completed, boolean succeeded, int pageCount, File imageFile, ResultCode resultCode, Exception error) {
		super();
		this.currentIndex = currentIndex;
		this.completed = completed;
		this.succeeded = succeeded;
		this.pageCount = pageCount;
		this.file = imageFile;
		this.resultCode = resultCode;
		this.error = error;
	}

	public final void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public final void setFile(File file) {
		this.file = file;
	}

	/**
	 * Defaults used by the no-arg constructor: page 1, zero pages, not completed, not succeeded,
	 * INIT result, no file and no error.
	 */
	private int currentIndex = 1;
	private boolean completed = false;
	private boolean succeeded = false;
	private int pageCount = 0;
	private File file = null;
	private ResultCode resultCode = ResultCode.INIT;
	private Exception error = null;
	
	public final boolean isSucceeded() {
		return succeeded;
	}
	

	public final int getPageCount() {
		return pageCount;
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * @return a copy of this event
	 */
	@Override
	protected final Object clone() {
		// Shallow copy: the new event shares the same File and Exception objects.
		return new ImageEvent(this.currentIndex, this.completed, this.succeeded, this.pageCount, this.file, this.resultCode, this.error);
	}
	
	public final boolean isCompleted() {
		return completed;
	}

	public final File getFile() {
		return file;
	}

	public final ResultCode getResultCode() {
		return resultCode;
	}

	public final Exception getError() {
		return error;
	}

	@Override
	public final String toString() {
		// The labels differ from the field names (imageResult prints succeeded, imageCount prints
		// pageCount), and error is not included.
		return "ImageEventSource [completed=" + completed + ", currentImageIndex=" + currentIndex + ", file=" + file
				+ ", imageCount=" + pageCount + ", imageResult=" + succeeded + ", resultCode=" + resultCode + "]";
	}
}
