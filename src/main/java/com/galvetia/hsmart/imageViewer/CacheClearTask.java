/*
 * Runnable that empties the model's page-to-file map and then deletes the whole
 * appDataPath/tempDir folder, the same folder downloaded pages are written to and resolved from.
 * Clearing the map first means no index keeps pointing at a file the recursive delete removes.
 */
package com.galvetia.hsmart.imageViewer;

import java.io.File;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.settings.AppConfig;

final class CacheClearTask implements Runnable {

	private ImageViewerModel model;

	CacheClearTask(ImageViewerModel model) {
		this.model = model;
	}

	@Override
	public final void run() {
		Logger.logInfo("[ImageViewerModel]", (new StringBuilder(
				"removeAllCachedImageFiles, clean image file map : size = "))
				.append(model.imageFiles.size()).toString());
		model.imageFiles.clear();
		Logger.logInfo("[ImageViewerModel]", (new StringBuilder(
				"removeAllCachedImageFiles ")).append(ImageUtil.appDataPath)
				.append("/").append(AppConfig.tempDir).toString());

		FileUtil.deleteRecursively(new File((new StringBuilder(
				String.valueOf(ImageUtil.appDataPath))).append("/").append(
				AppConfig.tempDir).toString()));
	}
}
