/*
 * Applies a loaded page on the UI thread. It updates the page bar text and background, shows the
 * image through a content URI, then rebuilds the page menu and hides the wait dialog. ImageViewer
 * posts it with runOnUiThread.
 */
package com.galvetia.hsmart.imageViewer;

import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.image.ImageWrapper;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.DialogHelper;

import java.io.File;
import java.io.IOException;

final class ImageEventRunnable implements Runnable {
	
	
	private ImageViewer activity;
	private ImageEvent e;
	
	ImageEventRunnable(ImageViewer activity, ImageEvent e) {
		this.activity = activity;
		this.e = e;
	}

	@Override
	public final void run() {
		int currentIndex = e.getCurrentIndex();
		String pageStr = currentIndex + " Page";
		Logger.logInfo("imageView", "move() top Page"+pageStr+" "+currentIndex);
		
		try {			
	        // setPageText runs before the drawable loads, so the page text changes even when the
	        // load throws IOException.
	        String bgPath = AppConfig.nativeDir + "/bg_title.png";
	        this.activity.pageBar.setPageText(pageStr).setBackgroundDrawable(ImageWrapper.loadHttpDrawable(bgPath, this.activity));
		} catch (IOException e2) {
		    e2.printStackTrace();
		}
		File imageFile = e.getFile();
		String imageFilePath = imageFile.getAbsolutePath();
		try {
		    // The URI path starts at the first occurrence of AppConfig.tempDir in the absolute
		    // path; if tempDir is absent, indexOf gives -1 and substring throws, which the generic
		    // catch logs.
		    this.activity.pageView.showPage("content://" + LocalFileProviderHsmart.providerName + "/"+ imageFilePath.substring(imageFilePath.indexOf(AppConfig.tempDir)));
        } catch (NullPointerException e1) {
            DialogHelper.showAlert(activity, "존재하지 않는 페이지입니다.");
        } catch (Exception e1) {
            Logger.logInfo("imageView", "showPage failed for " + imageFilePath + ": " + e1);
            e1.printStackTrace();
        }
		// This runs even when showing the page failed, so the menu and dialog are always updated.
		activity.buildPageMenu(e.getPageCount(), e.isCompleted());
		activity.hideProgress();
	}
}
