/*
 * Downloads a list of files described in a request and reports each outcome to a JavaScript
 * callback on an activity. runDownloads reads the callback, method, progress bar settings and URI
 * list from the request param, and may show a native progress dialog. It then handles the entries
 * in order. HTTP(S) URIs are fetched by downloadHttp, ftp and svn are rejected, and any other
 * scheme goes through downloadWithService, which temporarily changes the shared download service
 * path. Each result is delivered by sendCallback, whose target activity depends on the method, and
 * the dialog is dismissed in a finally block.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.download.DownloadHandler;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.util.ActivityStack;
import com.galvetia.hsmart.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadExTask extends HttpRequestTask {

	private final String logTag = this.toString();

	/**
	 * Key and value names used both to read the request param and to build each result object sent
	 * to the callback.
	 */
	private String callbackKey			=	"callback";

	private String methodKey			=	"method";
	private String foregroundMode		=	"foreground";
	private String backgroundMode		=	"background";

	private String progressBarKey		= 	"progressbar";
	private String providerKey			= 	"provider";
	private String nativeProvider		= 	"native";
	private String typeKey				= 	"type";
	private String defaultValue			= 	"default";

	private String uriListKey			=	"uri_list";
	private String uriKey				=	"uri";
	private String targetPathKey		=	"target_path";
	private String targetPathTypeKey	=	"target_path_type";
	private String overwriteKey			=	"overwrite";
	private String fileIdKey			=	"file_id";

	private String resultKey			=	"result";
	private String filePathKey			=	"file_path";
	private String currentCountKey		=	"current_count";
	private String totalCountKey		=	"total_count";
	private String errorTextKey			=	"error_text";
	private String errorCodeKey			=	"error_code";

	/**
	 * 파일의 친상위 폴더가 없는 경우 폴더생성
	 * @param filePath
	 */
	private static String ensureParentDir(String filePath) {
		String path = "";
		// The parent is everything before the last slash: "/sdcard/a/b.txt" gives "/sdcard/a". A
		// path with no slash, or only a leading one, leaves the parent empty.
		int pos = filePath.lastIndexOf('/');
		if(pos > 0) {
			path = filePath.substring(0, pos);
		}
		File dir = new File(path);
		// mkdirs creates all missing ancestors at once, and its boolean result is ignored.
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * AbstractDownloadService를 사용해서 다운로드
	 * @param activity
	 * @param uri
	 * @param filePath
	 * @return
	 */
	private JSONObject downloadWithService(BaseActivity activity, String uri, String filePath) {
		Request request = new Request();
		Response response = new Response();
		request.setActivity(activity);
		response.setRequest(request);

		JSONObject ret = new JSONObject();

		// The shared download path is saved here and restored in finally, so the path set for this
		// one file does not carry over to later service downloads.
		String orgPath = AbstractDownloadService.getDownloadPath();
		try {
			// 파일이 없으면 발생하는 오류를 방지하기 위해 저장경로의 폴더를 생성
			String path = ensureParentDir(filePath);

			/*
			 * 파일명을 추출 을 구하기 위해 경로에서 '/'을 찾는다
			 */
			int slash = filePath.lastIndexOf("/");
			// The display name is the text after the last slash, so "/sdcard/a/b.apk" gives
			// "b.apk". A path with no slash, or whose only slash is at index 0, is used whole.
			String fileName = filePath.substring(slash > 0 ? slash+1 : 0);

			Logger.logInfo(logTag, "uri:" + uri);

			// SET PATH
			AbstractDownloadService.setDownloadPath(path);

			// SET SERVICE HANDLER
			JSONObject data = new JSONObject();
			// The request is built in the same param shape that runDownloads reads, carrying
			// display_name and uri, with the method set to "direct".
			JSONObject param = new JSONObject();
			data.put("param", param);
			param.put("display_name", fileName);
			param.put("uri", uri);
			param.put(methodKey, "direct");

			request.setData(data);
			activity.getApplication();
			DownloadHandler service = BaseProcessController.getDownloadService();
			request.finish();
			// Result true is written once this handoff returns without throwing. It records that
			// the handoff succeeded, not that the file has arrived.
			service.setDownloadState(request, false);

			// RETURN PATH
			Logger.logInfo(logTag, "SET download path : "+path);

			ret.put(resultKey, true);
			ret.put(filePathKey, filePath);

		} catch(Exception e) {
			// On failure any existing target file is deleted, and the exception type is mapped to
			// an error code and text the same way downloadHttp does it.
			try {
				File target = new File(filePath);
				if(target.exists()) {
					target.delete();
				}
				ret.put(resultKey, false);
				if(e instanceof org.apache.http.client.HttpResponseException) {
					// The HTTP status is appended to a fixed prefix, so a 404 yields "HE0404".
					ret.put(errorCodeKey, "HE0"+((org.apache.http.client.HttpResponseException)e).getStatusCode());
					ret.put(errorTextKey, e.getMessage());
				} else if(e instanceof org.apache.http.conn.ConnectTimeoutException) {
					ret.put(errorCodeKey, "NE0001");
					ret.put(errorTextKey, e.getMessage());
				} else if(e instanceof java.net.SocketTimeoutException) {
					ret.put(errorCodeKey, "NE0002");
					ret.put(errorTextKey, e.getMessage());
				} else if(e instanceof java.io.IOException) {
					ret.put(errorCodeKey, "NE0003");
					ret.put(errorTextKey, e.getMessage());
				} else {
					// Both branches use the same code. A null pointer exception gets fixed text
					// because its message is commonly null.
					if (e instanceof java.lang.NullPointerException) {
						ret.put(errorCodeKey, "CE0001");
						ret.put(errorTextKey, "NullPointerException");
					} else {
						ret.put(errorCodeKey, "CE0001");
						ret.put(errorTextKey, e.getMessage());
					}
				}
			} catch(JSONException je) {
				je.printStackTrace();
			}
		} finally {
			// RESTORE PATH
			AbstractDownloadService.setDownloadPath(orgPath);
			Logger.logInfo(logTag, "Restore download path : "+orgPath);
		}

		return ret;
	}

	/**
	 * 직접 다운로드를 수행
	 * @param uri
	 * @param filepath
	 * @return 정상 처리 여부 및 실패 이유
	 */
	private static JSONObject downloadHttp(String uri, String filepath) {
		// Returns result true with the file path, or result false with an error code and text. The
		// JSON never throws out of this method; JSON errors in the catch are only printed.
		JSONObject ret = new JSONObject();
		HttpURLConnection con = null;
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		FileOutputStream fos = null;

		try {
			ensureParentDir(filepath);
			URL url = new URL(uri);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			// The status is not read explicitly. For an error status, HttpURLConnection's
			// getInputStream throws an IOException, which the catch maps to NE0003.
			con.connect();
			File file = new File(filepath);
			// The output file is created before the input stream is opened, so a failed connection
			// can leave an empty file, which the catch then deletes.
			fos = new FileOutputStream(file);
			is = new BufferedInputStream(con.getInputStream(), 8192);
			os = new BufferedOutputStream(fos, 8192);
			byte[] bytes = new byte[8192];
			int readByte = 0;
			// Copies in 8192-byte chunks until read returns -1, writing only the count actually
			// read each time.
			while((readByte = is.read(bytes)) != -1) {
				os.write(bytes, 0, readByte);
		    }
			os.flush();
			ret.put("result", true);
			ret.put("file_path", filepath);
		} catch(Exception e) {
			try {
				File target = new File(filepath);
				if(target.exists()) {
					target.delete();
				}
				ret.put("result", false);
				if(e instanceof org.apache.http.client.HttpResponseException) {
					ret.put("error_code", "HE0"+((org.apache.http.client.HttpResponseException)e).getStatusCode());
					ret.put("error_text", e.getMessage());
				} else if(e instanceof org.apache.http.conn.ConnectTimeoutException) {
					ret.put("error_code", "NE0001");
					ret.put("error_text", e.getMessage());
				} else if(e instanceof java.net.SocketTimeoutException) {
					ret.put("error_code", "NE0002");
					ret.put("error_text", e.getMessage());
				} else if(e instanceof java.io.IOException) {
					ret.put("error_code", "NE0003");
					ret.put("error_text", e.getMessage());
				} else {
					if (e instanceof java.lang.NullPointerException) {
						ret.put("error_code", "CE0001");
						ret.put("error_text", "NullPointerException");
					} else {
						ret.put("error_code", "CE0001");
						ret.put("error_text", e.getMessage());
					}
				}
			} catch(JSONException je) {
				je.printStackTrace();
			}
		} finally {
			// Cleanup runs on both success and failure. Each close has its own try block, so one
			// failing close does not skip the others.
			if (con != null) {
				con.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	private Response runDownloads() {
		Response response = new Response();
		Request request = getListener();

		String callback = "";
		String method = "";
		BaseActivity activity = request.getActivity();
		boolean isProgress = false;
		// open holds the time the dialog was requested. The finally block uses it to keep the
		// dialog visible for at least 200 ms.
		long open = 0;

		try{
			JSONObject data = (JSONObject) request.getData();
			JSONObject param = data.getJSONObject("param");
			if(param.has(callbackKey)) {
				callback = param.getString(callbackKey);
			}

			if(param.has(methodKey)) {
				method = param.getString(methodKey);
			}
			JSONObject progressbar = null;
			if(param.has(progressBarKey)) {
				progressbar = param.getJSONObject(progressBarKey);
			}

			JSONArray list = null;
			if(param.has(uriListKey)) {
				list = param.getJSONArray(uriListKey);
			}

			// A native progress dialog is used only in foreground mode when the progressbar object
			// names the native provider. A missing method or any other combination runs without
			// one.
			if(method.equals(foregroundMode)
					&& progressbar != null
					&& progressbar.has(providerKey)
					&& progressbar.getString(providerKey).equals(nativeProvider)) {

				open = System.currentTimeMillis();

				// 전송을 시작하기 전에 ProgressDialog를 준비한다.
				isProgress = true;
			}

			// Showing and dismissing the dialog are posted to the activity's UI thread because
			// this method runs in the background.
			if(isProgress) {
				Runnable runOnUiThread = new ShowProgressDialogRunnable(this, activity);
				activity.runOnUiThread(runOnUiThread);
			} else {
				// ProgressDialog를 화면에 보여주지 않음
				activity.progressDialog = null;
			}

			if(list != null && list.length() > 0) {
				int total = list.length();
				for(int i=0;total>i;i++) {
					JSONObject jo = list.getJSONObject(i);
					String fileUri = jo.getString(uriKey);
					// Every entry must have uri, file_id, overwrite, target_path and
					// target_path_type. A missing key throws, ends the loop and skips the
					// remaining entries, although results already sent still stand.
					int fileId = jo.getInt(fileIdKey);
					boolean overwrite = jo.getBoolean(overwriteKey);
					String targetPath = jo.getString(targetPathKey);
					String targetPathType = jo.getString(targetPathTypeKey);
					String filePath = FileUtil.resolvePath(targetPathType, targetPath);
					JSONObject result = null;

					// 파일이 존재하고 오버라이트 하지 않을 경우 callback처리 후 반복문을 계속한다.
					if(!overwrite && (new File(filePath)).exists()) {
						result = new JSONObject();
						result.put(resultKey, true);
						result.put(this.filePathKey, filePath);
						result.put(fileIdKey, fileId);

						try {
							Thread.sleep(100);
						} catch(Exception e) {
							// This space ignored.
						}

						sendCallback(callback, result, activity, method);
						continue;
					}

					// The dispatch is by URI prefix only, and the prefix checks are
					// case-sensitive.
					if(fileUri.startsWith("https://") || fileUri.startsWith("http://")) {
						result = downloadHttp(fileUri, filePath);
						result.put(fileIdKey, fileId);
						result.put(totalCountKey, total);
						// Counts are one-based: the third of five entries reports current_count 3
						// and total_count 5.
						result.put(currentCountKey, i+1);
					} else if (fileUri.startsWith("ftp://") || fileUri.startsWith("svn://")) {
						result = new JSONObject();
						result.put(resultKey, false);
						result.put(errorCodeKey, "WE0001");
						result.put(errorTextKey, "not support protocal");
						result.put(fileIdKey, fileId);
						result.put(totalCountKey, total);
						result.put(currentCountKey, i+1);
					} else {
						// FILE 또는 지원하지 않는 프로토콜을 사용하는 경우의 처리
						result = downloadWithService(activity, fileUri, filePath);
						result.put(fileIdKey, fileId);
						result.put(totalCountKey, total);
						result.put(currentCountKey, i+1);
					}

					sendCallback(callback, result, activity, method);
				}
			} else {
				// A missing or empty list still produces exactly one callback, with result false
				// and both counts set to -1.
				JSONObject result = new JSONObject();
				result.put(resultKey, false);
				result.put(errorCodeKey, "WE0002");
				result.put(errorTextKey, "check list lenth");
				result.put(totalCountKey, -1);
				result.put(currentCountKey, -1);
				sendCallback(callback, result, activity, method);
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setData(e);
		} finally {
			if(isProgress) {
				// If the run took less than 200 ms, the thread sleeps for the remainder: 50 ms
				// elapsed gives a 150 ms sleep. An elapsed time of 0 skips the sleep.
				long close = System.currentTimeMillis() - open;
				if(close < 200 && close > 0) {
					try {
						Thread.sleep(200 - close);
					} catch(InterruptedException ie) {}
				}
				// The dismiss step is posted whenever a dialog was requested, including after an
				// exception, so it is not left on screen.
				Runnable runOnUiThread = new DismissProgressDialogRunnable(this, activity);
				activity.runOnUiThread(runOnUiThread);
			}
		}

		response.setRequest(request);

		setResponse(response);

		return response;
	}

	private void sendCallback(String callback, JSONObject result, BaseActivity activity, String method) {
		// Background mode posts to the last activity in ActivityStack, the top of the stack,
		// instead of the requesting one; if the stack is empty the result is only logged and
		// dropped. Every other method value, including an empty string, posts to the requesting
		// activity through EvalJsFunctionRunnable.
		if(method.equals(backgroundMode)) {
			ArrayList<BaseActivity> stack = ActivityStack.getActivities();
			if(stack.size() > 0) {
				BaseActivity baseActivity = stack.get(stack.size()-1);
				Runnable runOnUiThread = new EvalJsCallRunnable(
						this, baseActivity, callback, result);
				baseActivity.runOnUiThread(runOnUiThread);
			} else {
				Logger.logInfo(logTag, "Activity Stack Size : "+stack.size());
			}
		} else {
			Runnable runOnUiThread = new EvalJsFunctionRunnable(
					this, activity, callback, result);
			activity.runOnUiThread(runOnUiThread);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runDownloads();
	}



}
