/*
 * Holds one viewer page's source URL and position, plus the local file path and loaded flag that
 * are set once its image arrives. showPage then loads that file directly instead of requesting it
 * again.
 */
package com.galvetia.parecis.bizmob.nativeView.imageViewer;

/**
 * 이미지가 표현되는 webView의 내부 페이지  
 */
public final class ImagePage {
	private String url = "";
	private String filePath = "";
	private boolean loaded = false;
	private int index = -1;
	public ImagePage(int index, String url) {
		this.url = url;
		this.index = index;
		loaded = false;
	}
	
	protected final void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	protected final boolean isLoaded() {
		return loaded;
	}
	protected final void markLoaded() {
		this.loaded = true;
	}
	protected final String getFilePath() {
		return filePath;
	}
	
	protected final String getUrl() {
		return url;
	}
	
	protected final int getIndex() {
		return index;
	}
}
