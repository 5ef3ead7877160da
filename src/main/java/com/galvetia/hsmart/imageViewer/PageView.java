/*
 * Page display used by ImageViewer: its view for layout, and loading a page by URI string.
 */
package com.galvetia.hsmart.imageViewer;

import android.view.View;

public interface PageView {
	View getPageView();
	void showPage(String uri);
}
