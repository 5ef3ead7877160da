/*
 * Opens a downloaded file, or hands the request back to the download service, depending on the
 * request. downloadFile needs the shared download service; without it nothing happens and null is
 * returned. A "method" of "manager" marks the request failed and passes it to startDownload.
 * Otherwise it shows the download dialog on the UI thread, sets the download state, and branches
 * on the file name: images go to ImageViewActivity, apk files to an install path, and all others
 * to an ACTION_VIEW Intent carried in the Response.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.download.DownloadHandler;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.FileUtil;
import com.galvetia.hsmart.view.ImageViewActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 다운로드된 파일을 연다.
 */
public class OpenDownloadedFileTask extends HttpRequestTask {

	private final String logTag = this.toString();

	@Override
	protected Object doInBackground(Object[] params) {

		return downloadFile();
	}
	
	/**
	 * 파일을 다운로드하고 연다.
	 * 
	 * @return 작업 실행 결과
	 */
	private Response downloadFile() {
		
		Logger.logInfo(logTag, "doInBackground::" + Thread.currentThread());

		Request request = this.getListener();
		DownloadHandler downloadService = BaseProcessController
				.getDownloadService();
		Logger.logInfo(logTag, "downloadService::" + downloadService);

		if (downloadService != null) {
			
			// 파라미터 설정
			try {
				JSONObject json = (JSONObject) request.getData();
				if (json.has("param")) {
					JSONObject param = json.getJSONObject("param");
					if (param.has("method")) {
						String method = param.getString("method");
						// Any other method value sets failed to false; with no method key the
						// request keeps its current failed flag.
						request.setFailed(method.equals("manager"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (!request.isFailed()) {
				final BaseActivity activity = request.getActivity();
				// showDialog has to run on the UI thread, so the dialog is posted there instead of
				// shown here.
				activity.runOnUiThread(new ShowDownloadDialogRunnable(this, activity));
				
				// 다운로드
				Response response = new Response();
				Logger.logInfo(logTag,
						"requestListener::" + request.getListener());
				response.setRequest(request);

				try {
					downloadService.setDownloadState(request, false);
					if (FileUtil.isImageFile(request.getName())) {
						Intent intent = new Intent(request.getActivity(),
								ImageViewActivity.class);
						intent.putExtra("imgName", request.getName());
						intent.putExtra("modal", false);
						response.setIntent(intent);
						response.setError(false);
					}
					// apk
					else if (request.getName().toLowerCase().endsWith(".apk")) {
						// Files under external storage go to a separate APKInstallTask request;
						// otherwise the apk is first copied to a private file the installer can
						// read. This branch puts no Intent in the response.
						if (AbstractDownloadService.getDownloadPath().startsWith(
								Environment.getExternalStorageDirectory()
										.getAbsolutePath())) {
							String taskName = "APKInstallTask";
							request.getActivity().sendRequest(taskName, request, false, 0);
						}
						else {
							copyAndInstallApk(request.getActivity(), request.getName());
						}
					}

					else {
						String localFilePath = request.getName();
						File localFile = new File(localFilePath);
						Uri uri = null;
						// External paths use a plain file Uri; other paths become a content Uri of
						// LocalFileProviderHsmart by cutting the file Uri from the first
						// occurrence of AppConfig.downloadDir, so that text must appear in the
						// path or substring throws and the catch marks the response as an error.
						if (localFilePath.startsWith(Environment.getExternalStorageDirectory()
								.getAbsolutePath())) {
							uri = Uri.fromFile(localFile);
						}
						else {
							Uri tempUri = Uri.fromFile(localFile);
							uri = Uri.parse("content://"+LocalFileProviderHsmart.providerName+"/"+tempUri.toString().substring(tempUri.toString().indexOf(AppConfig.downloadDir)));
						}

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.putExtra("modal", false);
						String mime = FileUtil.getMimeType(request.getName());
						intent.setDataAndType(uri,
								mime);
						Logger.logInfo(logTag, uri.toString());
						Logger.logInfo("OA2", "Mail type:"+mime);
						response.setIntent(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					response.setError(true);
					response.setData(e);
				}

				this.setResponse(response);
				
				return response;
			}
			
			else {
				try {
					// Failures here are only printed, and this branch always ends with null.
					downloadService.startDownload(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 다운로드된 apk를 앱 내부 저장소로 복사한 뒤 설치 화면을 띄운다.
	 */
	@SuppressWarnings("resource")
	private static void copyAndInstallApk(Activity activity, String name) {

		// copied becomes true only after every byte is written, and falls back to false if the
		// final flush or close fails, since buffered bytes may be lost; the source is deleted and
		// the installer started only while it stays true.
		File srcFile = new File(name);
		FileInputStream in = null;
		BufferedOutputStream out = null;
		boolean copied = false;
		try {
			in = new FileInputStream(srcFile);
			// The private file is opened world-readable so the package installer, a separate app,
			// can read it through the file Uri built below.
			out = new BufferedOutputStream(activity.openFileOutput(
					AppConfig.installApkFileName,
					Context.MODE_WORLD_READABLE), 10240);
			byte[] buff = new byte[10240];
			int read;
			while ((read = in.read(buff)) != -1) {
				out.write(buff, 0, read);
			}
			copied = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					copied = false;
					e.printStackTrace();
				}
			}

			if (copied) {
				srcFile.delete();
			}
		}

		if (!copied) {
			return;
		}

		// getFileStreamPath gives the File behind the name passed to openFileOutput.
		File file = activity.getBaseContext().getFileStreamPath(
				AppConfig.installApkFileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
