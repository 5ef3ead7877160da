/*
 * Background thread that polls the conversion server until a requested page exists, downloads it
 * into the temp cache and reports the outcome through the model. Each attempt asks
 * ImageViewerModel.requestImageFile for the conversion status. It then downloads the page, reports
 * that the page will never exist, or sleeps and polls again, up to maxRetryCount times. An
 * interrupt from cancel(), or the cancel flag seen after a finished download, makes run send a
 * FAIL_REQUEST_CANCELED event.
 */
package com.galvetia.hsmart.imageViewer;

import java.io.File;

import org.json.JSONObject;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.settings.AppConfig;

final class GetImageRequestThread extends Thread {

	public GetImageRequestThread(ImageViewerModel model,
			String conversion_id, int imageIndex, int retryDelay,
			ImageEvent previousResult, String serverId, String cacheKey,
			String cacheName) {
		volatile_cancelled = false;
		this.model = model;
		this.conversionId = conversion_id;
		this.imageIndex = imageIndex;
		this.retryDelaySeconds = retryDelay;
		// With a retryDelay of 3, a page that never appears is given up after 10 polls and about
		// 30 seconds of sleeping.
		this.maxRetryCount = 10;
		this.previousResult = previousResult;
		this.serverId = serverId;
		this.cacheKey = cacheKey;
		this.cacheName = cacheName;
	}

	/**
	 * Copies the previous result with a cancel code so listeners keep their prior state;
	 * lastResult is left unchanged.
	 */
	private void reportCanceled() {
		ImageEvent event = new ImageEvent(
				previousResult.getCurrentIndex(),
				previousResult.isCompleted(),
				previousResult.isSucceeded(),
				previousResult.getPageCount(),
				previousResult.getFile(),
				ResultCode.FAIL_REQUEST_CANCELED,
				null);
		model.notifyFinished(event);
	}

	/**
	 * The interrupt ends a pending sleep at once; the flag covers a cancel that arrives while a
	 * download is running.
	 */
	public final void cancel() {
		volatile_cancelled = true;
		interrupt();
	}

	@Override
	public final void run() {
		// Every false return has already been reported inside tryFetchImage, so only the cancel
		// case is reported here.
		try {
			if (tryFetchImage()) {
				Logger.logInfo("[GetImageRequestThread]",
						"canceled Get Image Request by flag");
				reportCanceled();
			}
		} catch (InterruptedException e) {
			Logger
					.logInfo("[GetImageRequestThread]",
							"canceled Get Image Request by thread interrupt");
			reportCanceled();
		}
	}

	private boolean tryFetchImage() throws InterruptedException {
		ImageEvent error;
		int retryCount;
		
		for(retryCount = 0; retryCount < maxRetryCount; retryCount++) {

			try {
				Logger.logInfo("[GetImageRequestThread]",
						(new StringBuilder(
								"start trying to Get Image Request: RetryCount = ")).append(
								retryCount).toString());
				System.out.println("trying to get image: " + (retryCount + 1));
				
				int completionCount = 0;
				boolean completion = false;
				boolean successed = false;
				String cacheFileName = "";
				
				// Can throw InterruptedException from its own network retry sleep, which run
				// treats as a cancellation.
				JSONObject jobj_res = ImageViewerModel.requestImageFile(model,
						conversionId, serverId, cacheKey, cacheName);
				
				Logger.logInfo("[GetImageRequestThread]",
						(new StringBuilder(
								"end trying to Get Image Request: RetryCount = ")).append(
								retryCount).toString());

				// delay_time and the returned ids are read but not applied
				jobj_res.has("delay_time");
				if (jobj_res.has("completion_count"))
					completionCount = jobj_res.getInt("completion_count");
				if (jobj_res.has("completion"))
					completion = jobj_res.getBoolean("completion");
				if (jobj_res.has("conversion_id"))
					jobj_res.getString("conversion_id");
				if (jobj_res.has("server_id"))
					jobj_res.getString("server_id");
				if (jobj_res.has("cache_key"))
					jobj_res.getString("cache_key");
				if (jobj_res.has("cache_name"))
					jobj_res.getString("cache_name");
				
				// The requested page has been converted, so it can be downloaded
				if (completionCount >= imageIndex) {
					// Reached when the server has converted at least imageIndex pages; e.g. index
					// 3 with completion_count 5 downloads file_name=3, while completion_count 2
					// falls through.
					JSONObject postData = new JSONObject();
					JSONObject param = new JSONObject();
					param.put("uri", 
							"/download/document/" + conversionId
							+ "?mode=1&cache_key=" + cacheKey
							+ "&cache_name=" + cacheName
							+ "&server_id=" + serverId
							+ "&file_name=" + imageIndex);
					postData.put("param", param);
					Request request = new Request();
					request.setData(postData);
					request.setPageId("");
					cacheFileName = ImageViewerModel.downloadFile(request,
							ImageUtil.appDataPath + "/" + AppConfig.tempDir);
					successed = true;
				}
				if (successed) {
					// A cancel during the download stores the file without notifying listeners;
					// returning true lets run send the cancel event.
					if(volatile_cancelled) {
						File file = ImageViewerModel.getCacheFile(cacheFileName);
						model.setImageFile(imageIndex, file);
						return true;
					} else {
						model.updateImageFile(imageIndex, completion,
								successed, completionCount, cacheFileName);
						return false;
					}					
				} else if (completion) {
					// Conversion finished short of imageIndex, so this page will never exist.
					error = new ImageEvent(imageIndex, completion, successed, model.getLastResult().getPageCount(), null, ResultCode.FAIL_NO_MORE_IMAGE,	null);
					Logger.logInfo("[GetImageRequestThread]",
							(new StringBuilder("no more image : ")).append(
									error.toString()).toString());
					model.setLastResult(error);
					model.notifyFinished(error);
					return false;
				} else {
					try {
						// Still converting: wait retryDelaySeconds (3 gives 3000 ms) and poll
						// again.
						Thread.sleep(retryDelaySeconds * 1000);
					} catch (InterruptedException e1) {
						if(successed && volatile_cancelled) {
							File file = ImageViewerModel.getCacheFile(cacheFileName);
							model.setImageFile(imageIndex, file);
							return true;	
						} else {
							throw e1;
						}
					}
				}

			} catch (InterruptedException e) {
				// Caught before Exception so an interrupt becomes a cancellation, not an error
				// event.
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure ends the request at once, with no further polls.
				error = new ImageEvent(imageIndex, true, false,  model.getLastResult().getPageCount(), null, ResultCode.FAIL_SMARF_EXCEPTION, e);
				Logger.logInfo("[GetImageRequestThread]",
						(new StringBuilder("smaf internal exception : "))
								.append(error.toString()).toString());
				model.setLastResult(error);
				model.notifyFinished(error);
				return false;
			}
		}

		Logger
				.logInfo(
						"[GetImageRequestThread]",
						(new StringBuilder("image request try fail, retryCount = "))
								.append(maxRetryCount).toString());
		// Page count is reported as 0 here, unlike the other failure events.
		error = new ImageEvent(imageIndex, true, false, 0, 
				null, ResultCode.FAIL_RETRY_REQUEST_OVER, null);
		model.setLastResult(error);
		model.notifyFinished(error);
		return false;
	}

	private int retryDelaySeconds;
	private final int maxRetryCount;
	private final int imageIndex;
	private final ImageEvent previousResult;
	private final String conversionId;
	private final String serverId;
	private final String cacheKey;
	private final String cacheName;
	private volatile boolean volatile_cancelled;
	private ImageViewerModel model;

}
