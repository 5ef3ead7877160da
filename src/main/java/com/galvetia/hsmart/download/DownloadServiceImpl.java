/*
 * Downloads a file named by a request's JSON "param" object from the configured download server
 * into the download directory, using the "http" handler from ProtocolRegistry. There are two
 * paths. downloadToFile, reached through setDownloadState and cancelDownload, streams into a
 * RandomAccessFile, can resume into a "temp_" file, and reports progress through ProgressUpdater
 * on the request's activity. prepare, transfer and finish must run in that order: prepare sets
 * defaultDir and the request name that transfer reads. prepare also posts an ongoing notification
 * stored in the inherited downloads map under the request. transfer updates and then cancels that
 * notification, and finish posts a completion notification under the same request.hashCode() id.
 * Both paths reject a display_name that resolves outside the download directory.
 */
package com.galvetia.hsmart.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.galvetia.hsmart.R;
import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.comm.Protocol;
import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.exception.ParseException;
import com.galvetia.hsmart.core.exception.SessionException;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.ResourceUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class DownloadServiceImpl extends BaseDownloadService{

	/**
	 * Tag used for every log line. It comes from the instance's toString().
	 */
	private final String logTag = this.toString();
	/**
	 * Receives the message with what = 0 and the chosen file name that prepare sends before the
	 * notification is built.
	 */
	private Handler handler = new DownloadToastHandler(this);

	
	/**
	 * Executor 
	 */
	@Override
	public final void setDownloadState(Request request, boolean isApkDown) {
		// Runs the direct download path. isApkDown turns on the final byte-count check in
		// downloadToFile.
		this.downloadToFile(request, isApkDown);
	}
	
	@Override
	public final void cancelDownload(Request request) {
		// Runs the same direct download with isApkDown false, so the final byte-count check is
		// skipped.
		this.downloadToFile(request, false);
	}

	
	/**
	 * 파일다운로드
	 */
	public void downloadToFile(Request request, boolean isApkDown) {
		// Resources are declared outside the try so the finally block can close whichever were
		// opened before a failure. downloadMode 1 is a plain download and 3 is resume.
		RandomAccessFile localRandomAccessFile = null;
		HttpResponse localHttpResponse = null;
		BufferedInputStream localBufferedInputStream = null;

		// 일반 파일 다운로드 : 1, 이어받기 : 3
		int downloadMode = 1; 
		// Stays empty unless the unfinished-request resume branch sets it. The rename after the
		// try depends on that.
		String tempFilePath = "";
		String targetFilePath = "";

		try {
			Logger.logInfo(logTag, "doInBackground");
			ProtocolRegistry localCommManager = ProtocolRegistry.getInstance();
			Logger.logInfo(logTag, "CommManager::" + localCommManager);
			Protocol localCommService = localCommManager.getHandler("http");
			Logger.logInfo(logTag, "commService::" + localCommService);

			JSONObject localJSONObject = (JSONObject) request.getData();
			String uriParam = localJSONObject.getJSONObject("param").getString("uri");

			// "mode" is optional. Without it the download stays in mode 1.
			if(localJSONObject.getJSONObject("param").has("mode")){
				downloadMode = localJSONObject.getJSONObject("param").getInt("mode"); 
			}
			
			// The uri param is split at its first '?' into path and query; without one it is all
			// path.
			int queryIndex = uriParam.indexOf("?");
			// The seven-argument URI constructor quotes illegal characters in path and query. For
			// example, uri "files/a.apk?id=7" becomes path "/<contextPath>/files/a.apk" with query
			// "id=7".
			URI localURI = new URI(
					AppConfig.getDownloadProtocol(), 
					null,
					AppConfig.downloadHost,
					Integer.parseInt(AppConfig.downloadPort),
					"/" + AppConfig.downloadContextPath + "/"+ (queryIndex < 0 ? uriParam : uriParam.substring(0, queryIndex)),
					queryIndex < 0 ? null : uriParam.substring(queryIndex + 1), 
					null);

			// Must be assigned before checkedDisplayName, which resolves names against defaultDir.
			defaultDir = new File(downloadPath);

			if (!defaultDir.exists()) {
				defaultDir.mkdirs();
			}

			String displayName = checkedDisplayName(localJSONObject.getJSONObject("param"));
			String fileName = "";

			// An unfinished request gets an absolute path as its name. In resume mode that path is
			// the temp file, which is not deleted here, so earlier bytes survive.
			if (!request.isFinished()) {

				File localFile = new File(defaultDir, displayName);
				if (localFile.exists()) {
					localFile.delete();
				}
				
				if(downloadMode == 3){
					
					tempFilePath = new File(defaultDir, "temp_" + displayName).getAbsolutePath();
					targetFilePath = new File(defaultDir, displayName).getAbsolutePath();
					fileName = tempFilePath;
					
				}else{
					fileName = new File(defaultDir, displayName).getAbsolutePath();
				}
				
				request.setName(fileName);

			} else {
				
				File localFile = new File(defaultDir, displayName);
				
				if (localFile.exists()) {
					localFile.delete();
				}
				fileName = new File(defaultDir, displayName).getAbsolutePath();
				// A finished request keeps only the bare display name, not the absolute path.
				request.setName(displayName);
				
			}

			File localFile = new File(fileName);
			
			if (!localFile.exists()) {
				localFile.createNewFile();
			}
			// Opening with "rw" keeps existing content. In mode 1 the target was just deleted, so
			// its length is 0.
			localRandomAccessFile = new RandomAccessFile(localFile.getAbsolutePath(), "rw");
			
			// 읽어온 파일 사이즈
			long fileSize = localRandomAccessFile.length();
			// 읽은 데이터 이후 부터 파일 쓸때 시작
			localRandomAccessFile.seek(fileSize);
			
			// Resume asks the server to skip bytes already saved. For example, a 20000-byte temp
			// file appends "&index=20000" to the URI.
			if(downloadMode == 3){
				
				String resumeURI = localURI.toString() + "&index=" + fileSize; 

				localURI = new URI(resumeURI);
			}
			
			
			Logger.logInfo(logTag, "uri::" + localURI.toString());
			// The protocol handler receives the whole JSON object, so the target URL travels
			// inside it as "requestURL".
			localJSONObject.put("requestURL", localURI.toString());
			Logger.logInfo(logTag, "request::" + localJSONObject);

			byte[] arrayOfByte = new byte[8192];
			int readCount;
			long startTime = System.currentTimeMillis();
			localHttpResponse = (HttpResponse) localCommService.send(localJSONObject);

			localBufferedInputStream = new BufferedInputStream(localHttpResponse.getEntity().getContent(), 8192);

			// 클라이언트 헤더 파싱
			if (localHttpResponse.containsHeader("error_code")) {
				// A server-side error is reported through the "error_code" header, with the
				// URL-encoded message in "info_text".
				throw new ParseException(URLDecoder.decode(localHttpResponse.getFirstHeader("info_text").getValue(), "utf-8"));
			}
			
			int percentIndex;
			int fileTotalSize;
			
			// Only HTTP 200 proceeds. The size comes from the "file_size" header when present,
			// otherwise from the entity's content length.
			if (localHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (localHttpResponse.containsHeader("file_size")) {
					fileTotalSize = Integer.parseInt(localHttpResponse.getFirstHeader("file_size").getValue());
				} else {
					fileTotalSize = (int)localHttpResponse.getEntity().getContentLength();
					
				}
			} else {
				throw new ParseException("Http Error " + localHttpResponse.getStatusLine().getStatusCode() + " " + localHttpResponse.getStatusLine().getReasonPhrase());
			}

			Logger.logInfo(logTag, "fileSize::" + fileTotalSize);
			
			// Sets how many 8192-byte reads pass between progress updates. For example, 8,192,000
			// bytes gives percentIndex 81,920 and skipCnt 10. Under 100 bytes, skipCnt is 0.
			percentIndex = fileTotalSize / 100;
			double skipCnt = Math.ceil(percentIndex / 8192.0);
			Logger.logInfo(logTag, "skipCnt::" + skipCnt);
			
			int progressIndex = 0;
			// Counts bytes already in the file plus bytes read now. allReadyRead - fileSize is
			// therefore this response's share.
			int allReadyRead = (int) fileSize;

			while ((readCount = localBufferedInputStream.read(arrayOfByte)) != -1) {
				if (request.isCanceled()) {
					Logger.logInfo(logTag, "reqCanceled");
					throw new SessionException();
				}
				
				localRandomAccessFile.write(arrayOfByte, 0, readCount);

				allReadyRead += readCount;

				if (request.getActivity().progressDialog != null) {
					// Updates on every skipCnt-th read and on the read that completes
					// fileTotalSize. When skipCnt is 0, the modulo yields NaN, so only the
					// completion condition fires.
					if ((progressIndex++ % skipCnt == 0) || (fileTotalSize == allReadyRead - fileSize)) {
						request.getActivity().runOnUiThread(new ProgressUpdater(this, request, (float) allReadyRead, fileTotalSize)); 
					}
				}
			}
			
			long endTime = System.currentTimeMillis();
			Logger.logWarning(logTag, "elapsedTime::" + (endTime - startTime) + "ms");

			// For APK downloads, the bytes received in this call must equal the reported size.
			if (isApkDown && fileTotalSize != allReadyRead - fileSize) {
				throw new Exception("file size Error");
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			// Rethrows the original exception, checked or not, without wrapping. The rename below
			// therefore runs only after a successful download.
			throw sneakyThrow(localException);
			
		} finally {
			
			if (localRandomAccessFile != null) {
				try {
					localRandomAccessFile.close();
				} catch (IOException localIOException1) {
					localIOException1.printStackTrace();
				}
			}
			if (localBufferedInputStream != null) {
				try {
					localBufferedInputStream.close();
				} catch (IOException localIOException2) {
					localIOException2.printStackTrace();
				}
			}
			// Draining a still-streaming entity releases the underlying HTTP connection.
			if ((localHttpResponse != null) && (localHttpResponse.getEntity() != null) && (localHttpResponse.getEntity().isStreaming())) {
				try {
					localHttpResponse.getEntity().consumeContent();
				} catch (IOException localIOException3) {
					localIOException3.printStackTrace();
				}
			}
		}

		// 이어받기 완료 후 임시 파일을 원래 파일명으로 변경
		if (downloadMode == 3 && !tempFilePath.isEmpty()) {
			try {
				File tempFile = new File(tempFilePath);
				File targetFile = new File(targetFilePath);
				if (targetFile.exists()) {
					targetFile.delete();
				}
				// The target is deleted first so the temp file can take its name. renameTo's
				// boolean result is not checked.
				tempFile.renameTo(targetFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After a resume, the request's name points at the final file rather than the temp
			// file.
			request.setName(targetFilePath);
		}
	}
	
	
	/**
	 * 
	 * 다운로드 전 처리
	 */
	@Override
	final void prepare(Request request) throws JSONException{

		// Prepares a notification-tracked download. It validates and resolves the file name,
		// stores it on the request, and posts the initial 0% notification.
		Logger.logInfo(logTag, "beforeAsyncDownload::" + request);

		defaultDir = new File(downloadPath);

		if (!defaultDir.exists()) {
			defaultDir.mkdirs();
		}

		JSONObject localJSONObject = (JSONObject) request.getData();
		String displayName = checkedDisplayName(localJSONObject.getJSONObject("param"));
		
		File localFile = new File(defaultDir, displayName);
		
		if (localFile.exists()) {
			localFile.delete();
		}
		
		// The name from findAvailableName becomes the request name that transfer later writes to.
		String fileName = findAvailableName(defaultDir, displayName, 1);
		
		Logger.logInfo(logTag, "fileName::" + fileName);
		request.setName(fileName);

		// what = 0 with the file name as obj goes to DownloadToastHandler.
		Message localMessage = new Message();
		localMessage.what = 0;
		localMessage.obj = fileName;
		handler.sendMessage(localMessage);

		BaseProcessController localBaseProcessController = (BaseProcessController) request.getActivity().getApplication();
		Class<?> pageClass = ((Smart2ProcessController) localBaseProcessController).getPageClass(Smart2ProcessController.downActivityKey);
		Intent localIntent = new Intent(this, pageClass);
		// 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
		localIntent.addFlags(67108864);
		PendingIntent localPendingIntent = PendingIntent.getActivity(getBaseContext(), 0,localIntent, 0);
		// Android 8.0 (API 26) and later require a channel, so there the notification is built
		// with CHANNEL_ID. Older versions use the legacy constructor.
		Notification localNotification = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID).setSmallIcon(android.R.drawable.ic_input_add).build()
				: new Notification(android.R.drawable.ic_input_add, null, System.currentTimeMillis());
		localNotification.icon = R.drawable.level_list;
		localNotification.iconLevel = 0;
		// transfer and its finally block look up this notification by the same request key.
		downloads.put(request, localNotification);
		// 0x2 is Notification.FLAG_ONGOING_EVENT, which keeps the notification from being swiped
		// away during the download.
		localNotification.flags = (0x2 | localNotification.flags);
		localNotification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.download_progress);
		localNotification.contentIntent = localPendingIntent;
		localNotification.contentView.setImageViewResource(R.id.status_icon, R.drawable.stat_sys_download_anim0);
		((Notification) downloads.get(request)).contentView.setTextViewText(R.id.status_percent, "0%");
		localNotification.contentView.setTextViewText(R.id.status_text, fileName);
		localNotification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);
		// request.hashCode() is the notification id shared by transfer's cancel and finish's
		// completion notice.
		notificationManager.notify(request.hashCode(), localNotification);
	}
	
	/**
	 * 실질적인 파일 다운로드
	 * 
	 * @throws SessionException
	 * @throws ParseException
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	@Override
	final void transfer(Request request) throws SessionException, ParseException, IOException, URISyntaxException, JSONException{

		// Streams the response into the file named by prepare, updating the notification and
		// sending progress broadcasts. The notification is removed whether the transfer succeeds
		// or fails.
		Logger.logInfo(logTag, "asyncDownload::" + request);
		Logger.logInfo(logTag, "currentThread::" + Thread.currentThread());

		HttpResponse localHttpResponse = null;
		BufferedInputStream localBufferedInputStream = null;
		FileOutputStream localFileOutputStream = null;
		try {
			ProtocolRegistry localCommManager = ProtocolRegistry.getInstance();
			Logger.logInfo(logTag, "CommManager::" + localCommManager);
			Protocol localCommService = localCommManager.getHandler("http");
			Logger.logInfo(logTag, "commService::" + localCommService);

			JSONObject localJSONObject = (JSONObject) request.getData();
			
			String uriParam = localJSONObject.getJSONObject("param").getString("uri");
			int queryIndex = uriParam.indexOf("?");
			URI localURI = new URI(
						AppConfig.getDownloadProtocol(), 
						null,
						AppConfig.downloadHost,
						Integer.parseInt(AppConfig.downloadPort),
						"/" + AppConfig.downloadContextPath + "/"	+ (queryIndex < 0 ? uriParam : uriParam.substring(0, queryIndex)),
						queryIndex < 0 ? null : uriParam.substring(queryIndex + 1),
						null);
			Logger.logInfo(logTag, "uri::" + localURI.toString());
			localJSONObject.put("requestURL", localURI.toString());
			Logger.logInfo(logTag, "request::" + localJSONObject);

			int readCount;
			byte[] arrayOfByte = new byte[8192];

			// Relies on prepare having set defaultDir and the request name. FileOutputStream
			// truncates any existing file.
			File localFile = new File(defaultDir, request.getName());
			Logger.logInfo(logTag, "outputFile = " + defaultDir.getAbsolutePath() + "/" + request.getName());
			localFileOutputStream = new FileOutputStream(localFile);

			long startTime = System.currentTimeMillis();
			localHttpResponse = (HttpResponse) localCommService.send(localJSONObject);

			// 클라이언트 헤더 파싱
			if (localHttpResponse.containsHeader("error_code")) {
				throw new ParseException(URLDecoder.decode(localHttpResponse.getFirstHeader("info_text").getValue(), "utf-8"));
			}
			
			if (localHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new HttpResponseException(localHttpResponse.getStatusLine().getStatusCode(), "Http Error " + localHttpResponse.getStatusLine().getStatusCode() + " " + localHttpResponse.getStatusLine().getReasonPhrase());
			}
			
			// Unlike downloadToFile, this path has no content-length fallback and always reads the
			// "file_size" header.
			float fileSize = Float.parseFloat(localHttpResponse.getFirstHeader("file_size").getValue());
			Logger.logInfo(logTag, "fileSize::" + fileSize);

			localBufferedInputStream = new BufferedInputStream(localHttpResponse.getEntity().getContent(), 8192);

			float percentIndex = fileSize / 100;
			// Same throttle as in downloadToFile. For example, a 1,638,400-byte file gives
			// percentIndex 16,384 and an update every 2 reads.
			double skipCnt = Math.ceil(percentIndex / 8192.0);
			Logger.logInfo(logTag, "skipCnt::" + skipCnt);

			int i = 0;
			float allReadyRead = 0;

			while ((readCount = localBufferedInputStream.read(arrayOfByte)) != -1) {

				if (request.isCanceled()) {
					Logger.logInfo(logTag, "reqCanceled");
					throw new SessionException();
				}
				// 기 읽은 데이터 사이즈
				allReadyRead += readCount;

				localFileOutputStream.write(arrayOfByte, 0, readCount);

				if (i++ % skipCnt == 0) {
					int iconId = getResources().getIdentifier("com.galvetia.hsmart:drawable/stat_sys_download_anim" + downloads.get(request).iconLevel, null, null);

					// iconLevel cycles the animation frames stat_sys_download_anim0 to 5. At 6 it
					// is reset to 0 without changing the image, then incremented to 1 below.
					if (downloads.get(request).iconLevel < 6) {
						downloads.get(request).contentView.setImageViewResource(R.id.status_icon, iconId);
					} else {
						downloads.get(request).iconLevel = 0;
					}
					// 진행률
					int percent = (int) (allReadyRead / fileSize * 100.0F);
					downloads.get(request).contentView.setProgressBar(R.id.status_progress, 100, percent, false);
					downloads.get(request).contentView.setTextViewText(R.id.status_percent, percent + "%");

					notificationManager.notify(request.hashCode(), downloads.get(request));

					Intent localIntent = new Intent();

					// Broadcast listeners receive the frame level, the percent and the file name
					// for each update.
					localIntent.setAction("com.galvetia.hsmart.downloadBroadcast");
					localIntent.putExtra("icon", downloads.get(request).iconLevel);
					localIntent.putExtra("percent", percent);
					localIntent.putExtra("fileName", request.getName());

					getApplicationContext().sendBroadcast(localIntent);
					Notification notification = downloads.get(request);
					int currentLevel = notification.iconLevel;
					notification.iconLevel = (currentLevel + 1);
				}
			}
			long endTime = System.currentTimeMillis();

			Logger.logWarning(logTag, "elapsedTime::" + (endTime - startTime) + "ms");
		} catch (Exception localException) {
			localException.printStackTrace();
			throw sneakyThrow(localException);
		} finally {
			if (localFileOutputStream != null) {
				try {
					localFileOutputStream.close();
				} catch (IOException localIOException1) {
					localIOException1.printStackTrace();
				}
			}
			if (localBufferedInputStream != null) {
				try {
					localBufferedInputStream.close();
				} catch (IOException localIOException2) {
					localIOException2.printStackTrace();
				}
			}
			if ((localHttpResponse != null) && (localHttpResponse.getEntity() != null) && (localHttpResponse.getEntity().isStreaming())) {
				try {
					localHttpResponse.getEntity().consumeContent();
				} catch (IOException localIOException3) {
					localIOException3.printStackTrace();
				}
			}
			// Runs on success, failure and cancellation, so the map entry and ongoing notification
			// never outlive transfer.
			notificationManager.cancel(request.hashCode());
			downloads.remove(request);
		}
	}

	/**
	 * 
	 * 파일 다운로드(Notification) 후 처리
	 */
	@Override
	final void finish(Request request) {

		// Posts a completion notification and a completion broadcast for a request that transfer
		// has finished.
		Logger.logInfo(logTag, "afterAsyncDownload::" + request);

		BaseProcessController localBaseProcessController = (BaseProcessController) request.getActivity().getApplication();
		Class<?> pageClass = ((Smart2ProcessController) localBaseProcessController).getPageClass(Smart2ProcessController.downActivityKey);
		Intent localIntent = new Intent(this, pageClass);

		localIntent.addFlags(67108864);
		PendingIntent localPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, localIntent, 0);

		Notification notification = null;
		// Android 4.1 (API 16) and later use build(), with a channel from Android 8.0 (API 26).
		// Older versions fall back to getNotification().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = (Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(getApplicationContext(), CHANNEL_ID) : new Notification.Builder(getApplicationContext())).setSmallIcon(android.R.drawable.stat_sys_download_done)
					.setContentIntent(localPendingIntent).setContentTitle(request.getName())
					.setContentText(getString(ResourceUtil.getStringId(getApplicationContext(), "dsi_txt_complete2"))).build();
		} else {
			notification = new Notification.Builder(this).setContentTitle(request.getName())
					.setContentText(getString(ResourceUtil.getStringId(getApplicationContext(), "dsi_txt_complete2")))
					.setContentIntent(localPendingIntent).getNotification();
		}

		// Same action as the progress broadcasts, marked with "complete" = true.
		Intent localIntent2 = new Intent();

		localIntent2.setAction("com.galvetia.hsmart.downloadBroadcast");
		localIntent2.putExtra("complete", true);
		localIntent2.putExtra("fileName", request.getName());

		getApplicationContext().sendBroadcast(localIntent2);
		// Reuses the id that transfer cancelled, so this notice takes the progress notification's
		// place.
		notificationManager.notify(request.hashCode(), notification);
	}

	// display_name 이 다운로드 폴더 안의 경로인지 확인
	private String checkedDisplayName(JSONObject param) throws JSONException {
		String name = param.getString("display_name");
		try {
			// The trailing separator makes a name that resolves to defaultDir itself, such as ".",
			// fail the prefix test. "../x.apk" fails because its canonical path leaves the
			// directory. IOException is also reported as JSONException, so callers handle one
			// type.
			String basePath = defaultDir.getCanonicalPath() + File.separator;
			if (!new File(defaultDir, name).getCanonicalPath().startsWith(basePath)) {
				throw new JSONException("Invalid display_name: " + name);
			}
		} catch (IOException e) {
			throw new JSONException("Invalid display_name: " + name);
		}
		return name;
	}

	// 선언되지 않은 검사 예외를 그대로 다시 던짐
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call sites, so checked exceptions pass the
		// compiler undeclared. The RuntimeException return type only lets callers write "throw
		// sneakyThrow(e)", since the method never returns.
		throw (T) thrown;
	}
	
}
