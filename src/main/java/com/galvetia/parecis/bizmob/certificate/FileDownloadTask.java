/*
 * Downloads a file from a URL into a folder under the device's external storage and returns a
 * response whose intent views that file. doInBackground calls runDownload, which reads the
 * request's param object, builds and checks the target paths, then either streams the file through
 * downloadFile while a progress dialog shows, or skips the download with a toast when the file
 * exists and overwriting is off. The request's cancel flag is polled during the copy, and a cancel
 * deletes the partial file.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.exception.SessionException;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.task.HttpRequestTask;
import com.galvetia.hsmart.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * URL로부터 파일을 다운로드하는 task
 */
public class FileDownloadTask extends HttpRequestTask {

	/**
	 * 로그 인자
	 */
	private final String logTag = toString();

	/**
	 * 콜백
	 */
	private final String callbackKey = "callback";

	/**
	 * 다운로드를 수행한다.
	 * 
	 * @param request
	 * @param _url
	 * @param _path
	 * @param _filename
	 */
	private void downloadFile(Request request, String _url, String _path,
			String _filename) throws Exception {
		// Streams start null so the finally block closes only what was actually opened before a
		// failure.
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		HttpURLConnection conn = null;
		try {
			Logger.logInfo(logTag, _path + "/" + _filename);
			URL url = new URL(_url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			File file = new File(_path, _filename);
			bis = new BufferedInputStream(conn.getInputStream(), 8192);
			FileOutputStream fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos, 8192);
			int read = 0;
			byte[] buf = new byte[8192];
			// Copies in 8192-byte chunks and checks for cancellation after each read, so a cancel
			// is noticed at most one chunk late; the SessionException is caught in runDownload,
			// which deletes the partial file.
			while ((read = bis.read(buf)) != -1) {
				if(request.isCanceled()){
					Logger.logInfo(logTag, "reqCanceled");
					throw new SessionException();
				}
				bos.write(buf, 0, read);
			}
			bos.flush();

		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Flushing again before close writes out buffered bytes even when the loop exited by
			// throwing.
			if (bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}

		}
	}

	/**
	 * 다운로드를 수행한다.
	 * 
	 * @return
	 */
	private Response runDownload() {
		Response response = new Response();
		Request request = getListener();
		// Declared outside the try so the cancel handler can rebuild the partial file's location;
		// path is later replaced by the full folder path.
		String name = "";
		String path = "";
		try {
			BaseActivity activity = request.getActivity();
			// Expects the request data to be a JSONObject with a param object holding callback,
			// url, dir, file_name and overwrite_flag; a missing key throws, and the generic catch
			// turns it into an error response.
			JSONObject qD = ((JSONObject) request.getData()).getJSONObject("param");
			String cb = qD.getString(callbackKey);
			String url = qD.getString("url");
			path = qD.getString("dir");
			name= qD.getString("file_name");
			boolean overwrite = qD.getBoolean("overwrite_flag");
			
            String baseDir;
            // From Android 10 (API 29) the app-specific external files folder is the base; earlier
            // versions use the shared external storage root.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            	baseDir = activity.getExternalFilesDir(null).getAbsolutePath();
            } else {
            	baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            // Example: base /storage/emulated/0 and dir certs give /storage/emulated/0/certs, with
            // file_name joined on later.
            path = baseDir + "/" + path;
            
            File baseFile = new File(baseDir);
            File downloadFile = new File(path);
            File openFile = new File(path, name);
            // Both folder and file are checked because dir and file_name each come from the
            // request; a path leaving the base throws IOException before any folder is created.
            checkInsideBase(baseFile, downloadFile);
            checkInsideBase(baseFile, openFile);
            
            if (!downloadFile.exists()) {
            	downloadFile.mkdirs();
            }

            // Downloads when overwrite_flag is true or the file is missing, otherwise keeps the
            // existing file. The dialog is posted without waiting, so copying may begin before it
            // appears.
            if(overwrite || !overwrite && !openFile.exists()) {
            	activity.runOnUiThread(new DownloadDialogRunnable(this, activity));
            	downloadFile(request, url, path, name);
            } else {
            	activity.runOnUiThread(new RedownloadToastRunnable(this, activity));
            }
            
			// Both branches reach here, so the response carries the callback and a VIEW intent
			// whose MIME type is taken from the file name.
			response.setCallback(cb);
			Uri downFile = Uri.fromFile(openFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("modal", false);
			String mime = FileUtil.getMimeType(name);
			intent.setDataAndType(downFile, mime);
			Logger.logInfo(logTag, downFile.toString());
			Logger.logInfo("OA2", "Mail type:" + mime);
			response.setIntent(intent);
		} catch (SessionException e) {
			// 취소된 요청의 파일을 삭제한다
			File file = new File(path, name);
			if(file!=null && file.exists()){
				Logger.logInfo(logTag, "Request reqCanceled Delete File : " + file);
				file.delete();
			}
			// Returning null skips setRequest and setResponse, so a cancelled request produces no
			// response.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			// Other failures, such as JSON, path or network errors, become an error response
			// holding the exception as its data.
			response.setError(true);
			response.setData(e);
		}
		response.setRequest(request);
		setResponse(response);
		return response;
	}

	/**
	 * 대상 경로가 기준 폴더 안에 있는지 확인한다.
	 * 
	 * @param base
	 * @param target
	 */
	private static void checkInsideBase(File base, File target) throws IOException {
		// Canonical paths resolve .. and symbolic links first. A target passes if it equals the
		// base or starts with base plus separator; the separator keeps /data/app2 from matching
		// base /data/app.
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath)
				&& !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
			throw new IOException("Invalid path: " + target.getPath());
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return runDownload();
	}

}
