/*
 * Holds the state of one image viewer (a map from page index to downloaded file, the last reported
 * result and the registered listeners) and runs the HTTP calls a page fetch needs. startRequest
 * launches a GetImageRequestThread, which calls requestImageFile (built on sendRequest) to poll
 * the conversion status and downloadFile to store a page under appDataPath/tempDir. That thread
 * then calls updateImageFile, setImageFile, setLastResult and notifyFinished on this model.
 * Listeners are therefore called on the request thread, through onImageEvent for a new page and
 * onImageError for every failure or cancellation. sendRequest's retry counter is static, so all
 * models share it.
 */
package com.galvetia.hsmart.imageViewer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

import com.galvetia.hsmart.core.comm.Protocol;
import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.exception.ParseException;
import com.galvetia.hsmart.core.exception.ServerException;
import com.galvetia.hsmart.core.exception.SessionException;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.JsonUtil;

public final class ImageViewerModel {

	private GetImageRequestThread requestThread;
	private ImageEvent lastResult;
	/**
	 * Page index (Integer) to cached File; package-private so CacheClearTask can empty it, and
	 * written from the request thread.
	 */
	Map imageFiles;

	/**
	 * ImageEventListener instances in registration order; a listener added twice is notified
	 * twice.
	 */
	private List listeners;

	public ImageViewerModel() {
		listeners = new ArrayList();
		imageFiles = new HashMap();
		lastResult = new ImageEvent();
	}

	/**
	 * Resolves a name returned by downloadFile against the same appDataPath/tempDir folder; it
	 * does not check that the file exists.
	 */
	static File getCacheFile(String filePath) {
		File cacheFile = new File((new StringBuilder(String.valueOf(ImageUtil.appDataPath))).append("/").append(
				AppConfig.tempDir).toString());
		cacheFile = new File(cacheFile, filePath);

		return cacheFile;
	}

	/**
	 * Downloads the file named by param.uri into the directory filePath and returns the local file
	 * name. The uri must contain '?', or the substring calls throw. For example
	 * "/download/document/7?mode=1&file_name=3" gives the path
	 * "/<downloadContextPath>/download/document/7" and the query "mode=1&file_name=3".
	 */
	public static String downloadFile(Request request, String filePath) throws SessionException, ParseException,
			IOException, URISyntaxException, JSONException {
		File downloadDir = new File(filePath);
		// mkdir creates only the last folder, so the parent of filePath must already exist.
		if (!downloadDir.exists())
			downloadDir.mkdir();
		Logger.logInfo("commUtil", "asyncDownload::" + request);
		Logger.logInfo("commUtil", "currentThread::" + Thread.currentThread());
		HttpResponse httpResponse = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		String fileName;
		try {
			ProtocolRegistry cmrManager = ProtocolRegistry.getInstance();
			Logger.logInfo("commUtil", "CommManager::" + cmrManager);
			Protocol commService = cmrManager.getHandler("http");

			Logger.logInfo("commUtil", "commService::" + commService);
			JSONObject tempData = (JSONObject) request.getData();
			Logger.logInfo("commUtil", "jsonData::" + tempData);
			JSONObject param = tempData.getJSONObject("param");
			String uri = param.getString("uri");
			// With no '?' indexOf gives -1, and the whole uri becomes the path with no query.
			int queryIndex = uri.indexOf("?");
			// The download port is parsed as an int, so a non-numeric value throws
			// NumberFormatException.
			URI paramURI = new URI(AppConfig.getDownloadProtocol(), null, AppConfig.downloadHost, Integer
					.parseInt(AppConfig.downloadPort), (new StringBuilder("/")).append(AppConfig.downloadContextPath).append("/")
					.append(queryIndex < 0 ? uri : uri.substring(0, queryIndex)).toString(), queryIndex < 0 ? null : uri.substring(queryIndex + 1), null);
			Logger.logInfo("commUtil", (new StringBuilder("uri::")).append(paramURI.toString()).toString());
			tempData.put("requestURL", paramURI.toString());
			Logger.logInfo("commUtil", "request::" + tempData);

			long startTime = System.currentTimeMillis();
			httpResponse = (HttpResponse) commService.send(tempData);
			// The server signals errors through an error_code header even on status 200; it is
			// checked first and reported with the URL-decoded info_text header.
			if (httpResponse.containsHeader("error_code"))
				throw new ParseException(URLDecoder.decode(httpResponse.getFirstHeader("info_text").getValue(), "utf-8"));
			if (httpResponse.getStatusLine().getStatusCode() != 200)
				throw new HttpResponseException(httpResponse.getStatusLine().getStatusCode(), (new StringBuilder(
						"Http Error ")).append(httpResponse.getStatusLine().getStatusCode()).append(" ").append(
						httpResponse.getStatusLine().getReasonPhrase()).toString());
			// The name is taken from the request if set, otherwise from the URL-decoded file_name
			// header, otherwise default.txt, so repeated unnamed downloads overwrite one file.
			fileName = request.getName();
			if (fileName == null)
				if (httpResponse.containsHeader("file_name")) {

					fileName = URLDecoder.decode(httpResponse.getFirstHeader("file_name").getValue(), "utf-8");

				} else {
					fileName = "default.txt";
					Logger.logInfo("commUtil",
							"request.getDownloadFileName(), getFirstHeader(FILE_NAME) \uac12\uc5c6\uc74c..default.txt\ub85c \uc0dd\uc131");
				}
			// The file_size header is required and only logged; the bytes written are not compared
			// with it.
			float rspFileSize = Float.parseFloat(httpResponse.getFirstHeader("file_size").getValue());
			Logger.logInfo("commUtil", (new StringBuilder("fileSize::")).append(rspFileSize).toString());
			File downloadFile = new File(downloadDir, fileName);
			// The decoded name comes from the server, so a name such as ../x that resolves outside
			// downloadDir is refused before anything is written.
			if (!isInsideDirectory(downloadDir, downloadFile))
				throw new IOException("Invalid file name: " + fileName);
			byte buf[] = new byte[8192];
			fos = new FileOutputStream(downloadFile);
			bis = new BufferedInputStream(httpResponse.getEntity().getContent(), 8192);
			while (true) {
				int i = bis.read(buf);
				if (i == -1)
					break;

				// Cancellation is checked after each 8192-byte read; a cancel stops with
				// SessionException and leaves the partial file on disk.
				if (request.isCanceled()) {
					Logger.logInfo("commUtil", "reqCanceled");
					throw new SessionException();
				}
				fos.write(buf, 0, i);

			}
			long elapsedTime = System.currentTimeMillis() - startTime;
			Logger.logWarning("commUtil", (new StringBuilder("elapsedTime::")).append(elapsedTime).append("ms")
					.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// Logged and rethrown unchanged, so callers see the original exception type.
			throw e;
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (java.io.IOException ioexception1) {
					ioexception1.printStackTrace();
				}
			if (bis != null)
				try {
					bis.close();
				} catch (java.io.IOException ioexception) {
					ioexception.printStackTrace();
				}
			// Draining a streaming entity releases the underlying connection whether the download
			// succeeded or not.
			if (httpResponse != null && httpResponse.getEntity() != null && httpResponse.getEntity().isStreaming())
				try {
					httpResponse.getEntity().consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return fileName;
	}

	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator stops a sibling such as /data/tmpx from matching base /data/tmp;
		// canonical paths resolve .. and symbolic links first.
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Every failure and cancel event goes to onImageError, called synchronously on the caller's
	 * thread, normally the request thread.
	 */
	final void notifyFinished(ImageEvent evnet) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ((ImageEventListener) iterator.next())
				.onImageError(evnet))
			;
	}

	public ImageEvent getLastResult() {
		return lastResult;
	}

	public File getImageFile(int index) {
		return (File) imageFiles.get(Integer.valueOf(index));
	}

	public void setImageFile(int index, File file) {
		imageFiles.put(Integer.valueOf(index), file);
	}

	/**
	 * Resolves fileName in the cache folder and reports SUCCESS_OK through notifyUpdated if it
	 * exists, else FAIL_NOT_EXISTED_IMAGE through notifyFinished; lastResult is replaced before
	 * either notification.
	 */
	public void updateImageFile(int index, boolean completion, boolean successed, int totalCount, String fileName) {
		File file = getCacheFile(fileName);
		Logger.logInfo("[ImageViewerModel]", (new StringBuilder("before renaming, source=, target=")).append(
				file.getAbsolutePath()).toString());

		Logger.logInfo("[ImageViewerModel]", (new StringBuilder("after renaming, source=, target=")).append(
				file.getAbsolutePath()).toString());

		if (file.exists()) {
			ImageEvent event = new ImageEvent(index, completion, successed, totalCount, file,
					ResultCode.SUCCESS_OK, null);
			Logger.logInfo("[ImageViewerModel]", (new StringBuilder("a image file exist : ")).append(event.toString())
					.toString());
			lastResult = event;
			notifyUpdated(event);
			// Stored after listeners are notified, so getImageFile called from onImageEvent still
			// returns the older entry for this index.
			setImageFile(index, file);
		} else {
			ImageEvent event = new ImageEvent(index, completion, successed, totalCount, file,
					ResultCode.FAIL_NOT_EXISTED_IMAGE, null);
			Logger.logInfo("[ImageViewerModel]", (new StringBuilder("error, a image file doesn't exist : "))
					.append(event.toString()).toString());
			lastResult = event;
			notifyFinished(event);
		}
	}

	public void addListener(ImageEventListener listener) {
		listeners.add(listener);
	}

	public void setLastResult(ImageEvent evnet) {
		lastResult = evnet;
	}

	/**
	 * Ignored while an earlier request thread is still alive, so a second request for another page
	 * is dropped rather than queued; the new thread gets lastResult as its fallback for a cancel
	 * event.
	 */
	public void startRequest(String conversion_id, int max_range_index, int retry_term, String serverId,
			String cacheKey, String cacheName) {
		Logger.logInfo("[ImageViewerModel]", "create a thread for getting image request and start");
		if (requestThread == null || !requestThread.isAlive()) {
			GetImageRequestThread thread = new GetImageRequestThread(this, conversion_id, max_range_index, retry_term,
					lastResult, serverId, cacheKey, cacheName);
			thread.start();
			requestThread = thread;
		}

	}

	/**
	 * Only the most recently started thread is cancelled; the event it sends comes later from that
	 * thread, not from this call.
	 */
	public void cancelRequest() {
		Logger.logInfo("[ImageViewerModel]", "removeAllRequestGetImageJobs, cancel GetImageRequestThread");
		if (requestThread != null)
			requestThread.cancel();
	}

	public void removeListener(ImageEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Posts the message under param.message to the page's data URL and parses the whole response
	 * body as JSON. Any IOException, including HttpResponseException for a non-200 status, retries
	 * by recursion while the shared counter allows.
	 */
	private JSONObject sendRequest(Request request) throws SessionException, IOException, InterruptedException,
			JSONException {
		ByteArrayOutputStream bos;
		long startTime;
		HttpResponse httpResponse = null;

		BufferedInputStream bis = null;
		try {
			Logger.logInfo("commUtil", "sendRequest");
			// Checked before each attempt, including recursive retries.
			if (request.isCanceled())
				throw new SessionException();
			ProtocolRegistry cmrManager = ProtocolRegistry.getInstance();
			Logger.logInfo("commUtil", "CommManager::" + cmrManager);
			Protocol commService = cmrManager.getHandler("http");

			Logger.logInfo("commUtil", "commService::" + commService);
			JSONObject jsonObj = ((JSONObject) request.getData()).getJSONObject("param");
			JSONObject jsonData = jsonObj.getJSONObject("message");

			// e.g. pageId ZZ0007 gives baseUrl + ZZ0007 + dataFileSuffix; the value is written
			// into the message object itself.
			jsonData.put("requestURL", (new StringBuilder(String.valueOf(AppConfig.getBaseUrl() + request.getPageId())))
					.append(AppConfig.dataFileSuffix).toString());
			bos = new ByteArrayOutputStream();
			startTime = System.currentTimeMillis();
			httpResponse = (HttpResponse) commService.send(jsonData);

			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				throw new HttpResponseException(httpResponse.getStatusLine().getStatusCode(), (new StringBuilder(
						"Http Error ")).append(httpResponse.getStatusLine().getStatusCode()).append(" ").append(
						httpResponse.getStatusLine().getReasonPhrase()).toString());
			}
			bis = new BufferedInputStream(httpResponse.getEntity().getContent(), 8192);
			byte buf[] = new byte[8192];
			do {
				int i = bis.read(buf);
				if (i == -1)
					break;
				if (request.isCanceled())
					throw new SessionException();
				bos.write(buf, 0, i);
			} while (true);
			long elapsedTime = System.currentTimeMillis() - startTime;
			Logger.logWarning("commUtil", (new StringBuilder("elapsedTime::")).append(elapsedTime).append("ms")
					.toString());
			// A success resets the counter shared by every model and thread.
			synchronized (ImageViewerModel.class) {
				retryCount = 0;
			}

		} catch (IOException e) {
			Logger.logDebug("commUtil", (new StringBuilder("exception::")).append(e).toString());
			Logger.logDebug("commUtil", (new StringBuilder("exceptionMsg::")).append(e.getMessage()).toString());
			Logger.logWarning("commUtil", (new StringBuilder("retryCount::")).append(retryCount).toString());
			// With maxRetries 3 a failing call makes four attempts: the counter goes 0 to 1, 2, 3,
			// and the fourth failure resets it to 0 and rethrows.
			synchronized (ImageViewerModel.class) {
				if (retryCount >= maxRetries) {
					retryCount = 0;
					throw e;
				}
				retryCount++;
			}
			// Wait a little before retrying when the network is not reachable
			if (e.getMessage() != null
					&& (e.getMessage().equals("Network unreachable") || e.getMessage().equals("No route to host")))
				Thread.sleep(2000L);
			// The retry runs inside this catch, so this attempt's stream is closed by the finally
			// only after the nested call returns.
			JSONObject jsonobject = sendRequest(request);
			return jsonobject;
		} finally {
			if (bis != null)
				try {
					bis.close();
				} catch (java.io.IOException ioexception1) {
					ioexception1.printStackTrace();
				}
			if (httpResponse != null && httpResponse.getEntity() != null && httpResponse.getEntity().isStreaming()) {
				try {
					httpResponse.getEntity().consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		byte responseBytes[];

		responseBytes = bos.toByteArray();

		Logger.logInfo("commUtil", (new StringBuilder("responseBytes.length::")).append(responseBytes.length).append(
				"bytes").toString());
		// Decoded with the platform default charset.
		String responsePlainString = new String(responseBytes);
		Logger.logInfo("commUtil", (new StringBuilder("responsePlainString::")).append(responsePlainString).toString());

		return new JSONObject(responsePlainString);
	}

	/**
	 * Polls the conversion status with page id ZZ0007, wrapping the header and the four ids as
	 * {param:{message:...}} as sendRequest expects, and returns only the body object.
	 */
	static JSONObject requestImageFile(ImageViewerModel model, String conversionId, String serverId,
			String cacheKey, String cacheName) throws SessionException, ServerException, IOException,
			InterruptedException, JSONException {
		Logger.logInfo("ImageViewerModel", "Enter requestImageFile");
		Request request = new Request();
		request.setPageId("ZZ0007");

		JSONObject message = JsonUtil.createHeader("ZZ0007", "1");
		message = JsonUtil.putBodyString(message, "conversion_id", conversionId);
		message = JsonUtil.putBodyString(message, "server_id", serverId);
		message = JsonUtil.putBodyString(message, "cache_key", cacheKey);
		message = JsonUtil.putBodyString(message, "cache_name", cacheName);

		JSONObject postData = new JSONObject();
		postData.put("message", message);

		JSONObject param = new JSONObject();
		param.put("param", postData);
		request.setData(param);
		Logger.logInfo("ImageViewerModel", "param = " + param.toString());

		JSONObject result = model.sendRequest(request);

		// A failed reply becomes ServerException carrying the header's error_code and error_text,
		// which GetImageRequestThread turns into a FAIL_SMARF_EXCEPTION event.
		if (!JsonUtil.isSuccess(result)) {
			Logger.logInfo("ImageViewerModel", "result = " + result.toString());
			throw new ServerException(result.getJSONObject("header")
					.getString("error_code")
					+ " "
					+ result.getJSONObject("header").getString("error_text"));
		}

		return result.getJSONObject("body");
	}

	/**
	 * New page events go to onImageEvent, synchronously on the calling thread.
	 */
	public void notifyUpdated(ImageEvent evnet) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ((ImageEventListener) iterator.next())
				.onImageEvent(evnet))
			;
	}

	/**
	 * Static and guarded by the class lock, so concurrent requests from all models draw on one
	 * budget of retries.
	 */
	private static int retryCount = 0;

	private static int maxRetries = 3;

}
