/*
 * Runs in the background to ask the update server for the latest app, content and meta versions,
 * then downloads and installs whatever is newer. executeRequest builds the check message with
 * buildHeader, sends it through the "http" protocol handler and reads the version numbers from the
 * reply body. A newer app build is fetched by requestFileDownload and handed to the package
 * installer, and the activity is then finished. Otherwise, content major and then minor archives
 * are downloaded. The current content folder is zipped as a backup by copyFile, and each archive
 * is unpacked by moveDownloadedFile, with restoreBackup unpacking the backup when that fails.
 * Dialog runnables are posted to the UI thread to show progress while this work runs off it.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.comm.Protocol;
import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.download.DownloadHandler;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.util.JsonUtil;
import com.galvetia.hsmart.util.ZipUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 애플리케이션과 그에 따른 콘텐츠 업데이트를 위한 Background Task
 */
public class AppUpdateTask extends HttpRequestTask {

	/**
	 * Log tag for every Logger call in this class, taken from this instance's toString().
	 */
	private final String TAG = this.toString();

	private final String requestUrlKey = "requestURL";
	private final String trCode = "HC0001";
	/**
	 * Download endpoint stored under requestUrlKey in each download request; the version check in
	 * executeRequest builds its own URL from AppConfig.updateCheckTrCode instead.
	 */
	private final String requestUrl = AppConfig.getBaseUrl() + trCode + AppConfig.dataFileSuffix;
	private final String basePath = ImageUtil.appDataPath;
	/**
	 * Content folder that is backed up, wiped before a major update and restored on failure; if it
	 * is missing, buildHeader resets the stored content versions.
	 */
	private final String contentDir = ImageUtil.appDataPath + ImageUtil.contentsDir + "/";
	/**
	 * Holds downloaded archives, APKs and backup zips; file paths are built by plain
	 * concatenation, so this value must end with a separator.
	 */
	private final String downloadDir = AbstractDownloadService.getDownloadPath();
	/**
	 * Restore target that restoreBackup uses for any backup name other than contentBackupName.
	 */
	private final String metaDir = Environment.getExternalStorageDirectory() + "/meta/";
	/**
	 * Backup zip names, appended to downloadDir.
	 */
	private final String contentBackupName = "_cbak.zip";
	private final String metaBackupName = "_mbak.zip";

	/**
	 * Server folder names, appended to AppConfig.updateDir when requestFileDownload builds the
	 * download URI.
	 */
	private final String contentFolder = "content";
	private final String appFolder = "app";

	/**
	 * Labels passed to DownloadDialogRunnable to name the item being downloaded.
	 */
	private final String appLabel = "프로그램\n";
	private final String contentMajorLabel = "컨텐츠 Major\n";
	private final String contentMinorLabel = "컨텐츠 Minor\n";

	/**
	 * Passed as the state argument of DownloadHandler.setDownloadState in requestFileDownload.
	 */
	private final boolean enabled = true;

	private final String installingMessage = "설치중입니다.";
	private final String preparingMessage = "설치 준비 중입니다.";
	private final String versionCheckMessage = "버전 확인 중 입니다.";
	private final String installPrepMessage = "프로그램 설치 준비중입니다.";
	private final String initMessage = "초기화 중 입니다.";
	private final String downloadMessage = "다운로드 중입니다.";

	/**
	 * 최초 통신시 전문 Header 구성
	 */
	private JSONObject buildHeader(Context context) {
		JSONObject data_jsonObejct = null;
		String strDeviceId = FileUtil.getDeviceId(context);
		ConfigPreferences.getInstance();
		File contentPath = new File(contentDir);

		// Without the content folder, both content versions are reported as 0, so any server
		// content major above 0 later triggers a full major download in executeRequest.
		boolean isContentDirExists = contentPath.exists();
		if (!isContentDirExists) {
			ConfigPreferences.setVersionContentMajor(0);
			ConfigPreferences.setVersionContentMinor(0);
		}

		String strVersionContentMajor = String.valueOf(ConfigPreferences.getVersionContentMajor());

		String strVersionContentMinor = String.valueOf(ConfigPreferences.getVersionContentMinor());
		String strVersionMetaMajor = String.valueOf(ConfigPreferences.getVersionMetaMajor());
		String strVersionMetaMinor = String.valueOf(ConfigPreferences.getVersionMetaMinor());

		// Normalizes the OS release to major.minor, for example "4.4.2" becomes "4.4" and "5"
		// becomes "5.0".
		String strOsVer = Build.VERSION.RELEASE;
		String[] arrayVer = null;
		arrayVer = strOsVer.split("\\.");
		if (arrayVer.length == 1)
			strOsVer = strOsVer + ".0";
		else
			strOsVer = arrayVer[0] + "." + arrayVer[1];

		// Stays 0 if the package lookup fails, so the server then sees build 0.
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// If createHeader throws, null is returned and executeRequest's following put fails inside
		// its own catch, so the check ends as an error response.
		try {
			data_jsonObejct = JsonUtil.createHeader(AppConfig.updateCheckTrCode, "1");
			// The app major and minor values come from stored preferences, while the build number
			// comes from the installed package's versionCode.
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "app_major_version", String.valueOf(ConfigPreferences.getVersionAppMajor()));
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "app_minor_version", String.valueOf(ConfigPreferences.getVersionAppMinor()));
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "app_build_version", String.valueOf(versionCode));
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "content_major_version", strVersionContentMajor);
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "content_minor_version", strVersionContentMinor);
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "meta_major_version", strVersionMetaMajor);
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "meta_minor_version", strVersionMetaMinor);
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "client_version", AppConfig.userAgent);
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "user_id", ConfigPreferences.getUserId());
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "mobile_number", "");
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "device_id", strDeviceId);
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "os_type", "Android");
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "os_version", strOsVer);
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "division", "1");
			data_jsonObejct = JsonUtil.putBodyString(data_jsonObejct, "company", "EXAMPLECORP");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data_jsonObejct;

	}

	/**
	 * 다운로드 파라미터 구성.
	 */
	private static JSONObject buildParam(String display_name, String uri, String method) {
		// Produces a header object whose "param" child carries display_name, uri and method; on a
		// JSONException it may return null, which makes requestFileDownload's put fail and return
		// false.
		JSONObject data_jsonObejct = null;
		JSONObject param_jsonObejct = null;

		try {
			data_jsonObejct = JsonUtil.createHeader("", "sessionid1");
			param_jsonObejct = new JSONObject();
			data_jsonObejct.put("param", param_jsonObejct);
			param_jsonObejct.put("display_name", display_name);
			param_jsonObejct.put("uri", uri);
			param_jsonObejct.put("method", method);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data_jsonObejct;
	}

	/**
	 * APK파일 설치
	 */
	private void installApk(Activity context, String fileName) {

		// The APK is read from downloadDir and copied into the app's files directory under
		// AppConfig.installApkFileName, opened with MODE_WORLD_READABLE so the package installer
		// started below can open it; executeRequest calls this only when downloadDir is not under
		// external storage.
		File apkFile = new File(downloadDir + fileName);
		InputStream inputStream = null;
		BufferedOutputStream bufferedOutputStream = null;

		try {
			inputStream = new FileInputStream(apkFile);
			bufferedOutputStream = new BufferedOutputStream(context.openFileOutput(AppConfig.installApkFileName, Context.MODE_WORLD_READABLE), 8000);

			int length = -1;
			// Copies in 10 KB chunks until read returns -1.
			byte[] buffer = new byte[1024 * 10];
			while ((length = inputStream.read(buffer)) != -1) {
				bufferedOutputStream.write(buffer, 0, length);
			}
			bufferedOutputStream.flush();

		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Flushed again and closed whether or not the copy succeeded.
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The downloaded source is removed only after a complete copy.
		apkFile.delete();

		File apkLocation = context.getBaseContext().getFileStreamPath(AppConfig.installApkFileName);

		Logger.logInfo("AppUpgrade", "app Location :" + apkLocation);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkLocation), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Removes a leftover file from downloadDir so that a new download or backup with the same name
	 * does not meet a stale copy; a missing file is ignored.
	 */
	private void deleteDownloadedFile(String fileName) {
		String downloadFilePath = downloadDir + fileName;
		File downloadFile = new File(downloadFilePath);
		if (downloadFile.exists()) {
			Logger.logInfo(TAG, fileName + "  Exist File Delete");
			downloadFile.delete();
		}
	}

	/*
	 * Background Processer 내부 Methods
	 */
	private boolean requestFileDownload(Request request, Response response, String fileName, String folder, String label) {
		// Returns true only when the download parameters were built and the handler accepted the
		// request without throwing; callers then install or unzip from downloadDir right away.
		BaseActivity activity = request.getActivity();
		DownloadHandler handler = BaseProcessController.getDownloadService();
		JSONObject data_jsonObject = null;
		boolean result = false;

		Logger.logInfo(TAG, "requestListener::" + request.getListener());

		try {
			String path = AppConfig.updateDir + "/" + folder;
			// For example, folder "content" and file "c2.zip" give updateDir +
			// "/content?file_name=c2.zip&mode=1&os_type=Android".
			String uri = path + "?file_name=" + fileName + "&mode=1&os_type=Android";
			data_jsonObject = buildParam(fileName, uri, "direct");
			data_jsonObject.put(requestUrlKey, requestUrl);
			Logger.logDebug(TAG, data_jsonObject.toString());
			request.setData(data_jsonObject);
			result = true;
		} catch (Exception e) {
			Logger.logDebug(TAG, e.toString());
		}

		// The request is attached even when building the parameters failed.
		response.setRequest(request);

		try {
			// Shows the download dialog with the given label, then passes the request to the
			// DownloadHandler and removes the dialog.
			activity.runOnUiThread(new DownloadDialogRunnable(this, activity, label));

			// 다운로드 요청
			handler.setDownloadState(request, enabled);

			activity.removeDialog(1526146);
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setData((Object) e.toString());
			result = false;
		}

		// This is the same Response object that executeRequest finishes and passes to setResponse
		// again at its end.
		setResponse(response);

		return result;
	}

	/**
	 * Zips fromFile into toFile as a backup rather than copying it byte for byte; any old toFile
	 * is deleted first.
	 */
	private boolean copyFile(Request request, String fromFile, String toFile) {

		File fromFilePath = new File(fromFile);
		File toFilePath = new File(toFile);

		if (toFilePath.exists()) {
			toFilePath.delete();
		}

		// A missing source counts as success, because there is nothing to back up on a first
		// content install.
		if (!fromFilePath.exists())
			return true;

		// 파일백업...
		try {
			BaseActivity activity = request.getActivity();
			activity.runOnUiThread(new InstallPrepareDialogRunnable(this, activity));
			ZipUtil.zipFile(fromFilePath, toFilePath);
			activity.removeDialog(1526144);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Unzips the archive named zipFile from downloadDir into the directory given as fromFile, and
	 * deletes the archive only on success.
	 */
	private boolean moveDownloadedFile(String fromFile, String zipFile) {
		// getListener() returns the same request that executeRequest works with, so the dialogs
		// appear on that activity.
		BaseActivity activity = getListener().getActivity();

		String downloadFilePath = downloadDir + zipFile;
		File downloadFile = new File(downloadFilePath);
		File toFile = new File(fromFile);

		try {
			activity.runOnUiThread(new InstallDialogRunnable(this, activity));
			ZipUtil.unzip(downloadFile, toFile);
			deleteDownloadedFile(zipFile);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The install dialog is removed on both success and failure.
			activity.removeDialog(1526144);
		}

		return true;
	}

	/**
	 * Picks the content backup and contentDir for contentBackupName, and the meta backup and
	 * metaDir for any other name, then unzips the backup over that folder; callers ignore the
	 * boolean it returns.
	 */
	private boolean restoreBackup(String zipFile) {
		String fromFile, toFile;

		if (zipFile.equals(contentBackupName)) {
			fromFile = downloadDir + contentBackupName;
			toFile = contentDir;
		} else {
			fromFile = downloadDir + metaBackupName;
			toFile = metaDir;
		}

		boolean result = false;

		File fromFilePath = new File(fromFile);
		File toFilePath = new File(toFile);

		try {
			ZipUtil.unzip(fromFilePath, toFilePath);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;

	}

	/*
	 * 버전 확인 후 앱 및 콘텐츠 업데이트 처리
	 */
	private Response executeRequest() {
		// Returns null after launching an app install, and otherwise the final response that is
		// also passed to setResponse.
		Response response = new Response();
		Request request = getListener();
		BaseActivity activity = request.getActivity();

		// A non-empty page id runs the version check and updates; an empty one only builds a
		// navigation intent at the bottom.
		if (!request.getPageId().equals("")) {
			JSONObject data_jsonObject;
			Intent intent;
			try {
				Logger.logInfo(TAG, "doInBackground");

				// 다이얼로그 타이틀 UI Thread ==========================================================
				activity.runOnUiThread(new VersionCheckDialogRunnable(this, activity));

				// 전문 Header 정의 -----------------------------------------------------------------------
				data_jsonObject = buildHeader(request.getActivity());
				// Replaces any request URL with the version-check endpoint before the data is
				// handed to the protocol handler.
				data_jsonObject.put(AppConfig.requestUrlKey, AppConfig.getBaseUrl() + AppConfig.updateCheckTrCode + AppConfig.dataFileSuffix);
				request.setData(data_jsonObject);

				ProtocolRegistry pr = ProtocolRegistry.getInstance();
				Logger.logInfo(TAG, "CommManager::" + pr);
				// The "http" handler's send result is cast to HttpResponse below.
				Protocol commService = pr.getHandler("http");
				Logger.logInfo(TAG, "commService::" + commService);

				JSONObject requestJson = null;
				requestJson = (JSONObject) request.getData();
				Logger.logInfo(TAG, "requestJson::" + requestJson);

				long startTime = 0;
				long endTime = 0;

				// 전문 통신 -----------------------------------------------------------------------------
				// httpPostElapsedTime
				startTime = System.currentTimeMillis();
				HttpResponse httpResponse = (HttpResponse) commService.send(requestJson);

				// Any status other than 200 throws an HttpResponseException, which the outer catch
				// turns into an error response.
				if (httpResponse.getStatusLine().getStatusCode() != 200)
					throw new HttpResponseException(httpResponse.getStatusLine().getStatusCode(), "Http Error " + httpResponse.getStatusLine().getStatusCode() + " " + httpResponse.getStatusLine().getReasonPhrase());

				// The logged elapsed time covers the send and status check, but not the parsing of
				// the body.
				endTime = System.currentTimeMillis();

				data_jsonObject = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));

				Logger.logWarning(TAG, "httpPostElapsedTime::" + (endTime - startTime));

				// 성공
				response.setError(false);
				response.setData(data_jsonObject); // Response Data set

				Logger.logInfo(TAG, "response::success");
				Logger.logInfo(TAG, "response::" + data_jsonObject);
				// getJSONObject throws when "header" is absent, which also ends in the outer
				// catch, as does a missing "result" flag.
				JSONObject header = data_jsonObject.getJSONObject("header");
				Logger.logInfo(TAG, "header::" + header);

				boolean isResult = false;
				if (null == header) {
					Logger.logInfo(TAG, "header::notFound");
					response.setError(true);

				} else {
					isResult = header.getBoolean("result");

					if (!isResult) {
						Logger.logInfo(TAG, "result::false");
						response.setError(true);
					}
				}

				// When the server reports failure, the reply JSON is returned as error data and no
				// update is attempted.
				if (!isResult) {
					response.setData(data_jsonObject);
				} else {
					response.setError(false);

					Logger.logInfo(TAG, "response::success");

					Logger.logInfo(TAG, "js2web::true");
					Logger.logInfo(TAG, "result:trCode:" + data_jsonObject.toString());

					JSONObject body = data_jsonObject.getJSONObject("body");

					boolean appResult;
					String appFilename;
					int appMajor;
					int appMinor;
					int appBuild;

					boolean contentResult;
					String contentMajorFilename;
					String contentMinorFilename;
					int contentMajor;
					int contentMinor;

					boolean metaResult;
					String metaMajorFilename;
					String metaMinorFilename;
					int metaMajor;
					int metaMinor;

					// Every body field read here is required; a missing one throws before any
					// download starts.
					appResult = body.getBoolean("app_result");
					appFilename = body.getString("app_filename");
					appMajor = body.getInt("app_major_version");
					appMinor = body.getInt("app_minor_version");
					appBuild = body.getInt("app_build_version");

					contentResult = body.getBoolean("content_result");
					contentMajorFilename = body.getString("content_major_filename");
					contentMinorFilename = body.getString("content_minor_filename");
					contentMajor = body.getInt("content_major_version");
					contentMinor = body.getInt("content_minor_version");

					metaResult = body.getBoolean("meta_result");
					metaMajorFilename = body.getString("meta_major_filename");
					metaMinorFilename = body.getString("meta_minor_filename");
					metaMajor = body.getInt("meta_major_version");
					metaMinor = body.getInt("meta_minor_version");

					ConfigPreferences.getInstance();

					StringBuffer versionInfo = new StringBuffer();
					versionInfo.append("============== Version Result ==================\n");
					versionInfo.append("appResult: " + appResult + "\n");
					versionInfo.append("appFilename: " + appFilename + "\n");
					versionInfo.append("appMajor: " + appMajor + " - " + ConfigPreferences.getVersionAppMajor() + "\n");
					versionInfo.append("appMinor: " + appMinor + " - " + ConfigPreferences.getVersionAppMinor() + "\n");
					versionInfo.append("appBuild: " + appBuild + " - " + ConfigPreferences.getVersionAppBuild() + "\n");
					versionInfo.append("contentResult: " + contentResult + "\n");
					versionInfo.append("contentMajorFilename: " + contentMajorFilename + "\n");
					versionInfo.append("contentMinorFilename: " + contentMinorFilename + "\n");
					versionInfo.append("contentMajor: " + contentMajor + " - " + ConfigPreferences.getVersionContentMajor() + "\n");
					versionInfo.append("contentMinor: " + contentMinor + " - " + ConfigPreferences.getVersionContentMinor() + "\n");
					versionInfo.append("metaResult: " + metaResult + "\n");
					versionInfo.append("metaMajorFilename: " + metaMajorFilename + "\n");
					versionInfo.append("metaMinorFilename: " + metaMinorFilename + "\n");
					versionInfo.append("metaMajor: " + metaMajor + " - " + ConfigPreferences.getVersionMetaMajor() + "\n");
					versionInfo.append("metaMinor: " + metaMinor + " - " + ConfigPreferences.getVersionMetaMinor() + "\n");
					versionInfo.append("============== Version Result ==================\n");

					Logger.logInfo(TAG, versionInfo.toString());

					activity.removeDialog(1526144);

					// Removes an installer copy that an earlier installApk left behind.
					File downloadFile = activity.getBaseContext().getFileStreamPath(AppConfig.installApkFileName);
					if (downloadFile.exists()) {
						downloadFile.delete();
					}

					int versionCode = 0;

					try {
						PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
						versionCode = pi.versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					// For example, with a server build of 12 and an installed versionCode of 11,
					// the APK is downloaded, installed and the activity finished; if that download
					// fails, the content checks still run.
					if (appBuild > versionCode) {
						if (requestFileDownload(request, response, appFilename, appFolder, appLabel)) {
							activity.runOnUiThread(new ProgramInstallDialogRunnable(this, activity));

							// An APK under external storage is given to the installer in place,
							// and anything else is first copied by installApk.
							if (downloadDir.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
								File apkFile = new File(downloadDir + appFilename);

								intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
								activity.startActivity(intent);
							} else {
								installApk(activity, appFilename);
							}

							Logger.logInfo(TAG, "requestListener::" + request.getListener());
							activity.finish();
							// Returning null skips the final setResponse, because the activity is
							// finishing.
							return null;
						}
					}

					boolean isMajorUpdate = false;
					// For example, with 2 stored and 3 from the server, the archive is downloaded,
					// the content is backed up and deleted, and the archive is unpacked; success
					// stores major 3 with minor 0, while failure restores the backup and leaves
					// the stored versions unchanged.
					if ((contentMajor > ConfigPreferences.getVersionContentMajor())) {
						deleteDownloadedFile(contentMajorFilename);
						if (requestFileDownload(request, response, contentMajorFilename, contentFolder, contentMajorLabel)) {
							isMajorUpdate = true;

							// Major 업데이트 Backup 처리-----------------------------------------------------------------------------
							// 중요! 최초 토큰 설치시 content 폴더가 없는 경우 백업을 생략한다.
							deleteDownloadedFile(contentBackupName);
							// A failed backup aborts through the outer catch before contentDir is
							// deleted.
							if (!copyFile(request, contentDir, downloadDir + contentBackupName)) {
								throw new IOException("Content backup failed");
							}

							String text = "";
							text = "App " + "contentMajor update: start version - " + ConfigPreferences.getVersionContentMajor() + contentMajorFilename;
							Logger.logInfo(TAG, text);

							activity.runOnUiThread(new InitDialogRunnable(this, activity));

							File path = new File(contentDir);

							// The whole content folder is cleared so that files missing from the
							// new major archive do not remain.
							FileUtil.deleteRecursively(path);

							activity.removeDialog(1526144);

							// The archive is unpacked into basePath rather than contentDir.
							if (moveDownloadedFile(basePath, contentMajorFilename)) {
								ConfigPreferences.setVersionContentMajor(contentMajor);
								ConfigPreferences.setVersionContentMinor(0);
								Logger.logInfo(TAG, "App " + "contentMajor update: true version - " + ConfigPreferences.getVersionContentMajor());
							} else {
								restoreBackup(contentBackupName);
								Logger.logInfo(TAG, "App " + "contentMajor update: false");
							}

						}
					}

					// After a successful major update the stored minor is 0, so a server minor of
					// 2 then also triggers a minor update.
					if ((contentMinor > ConfigPreferences.getVersionContentMinor())) {
						// Major Version 체크 다를때 Backup은 한번만 처리가 되야한다.
						deleteDownloadedFile(contentMinorFilename);
						deleteDownloadedFile(contentBackupName);

						if (!isMajorUpdate) { // Major 실행 된 경우에 백업을 새로 하면 안되기에 체크.
							// A failed backup here does not stop the minor update.
							copyFile(request, contentDir, downloadDir + contentBackupName);
						}

						String text = "";
						text = "App " + "contentMinor update: start version - " + ConfigPreferences.getVersionContentMinor() + contentMinorFilename;
						Logger.logInfo(TAG, text);

						// Unlike the major path, the backup here is taken before the download.
						if (requestFileDownload(request, response, contentMinorFilename, contentFolder, contentMinorLabel)) {
							// The minor archive is unpacked over the existing content without
							// clearing it first, so it adds or replaces files.
							if (moveDownloadedFile(basePath, contentMinorFilename)) {
								ConfigPreferences.setVersionContentMinor(contentMinor);
								Logger.logInfo(TAG, "App " + "contentMinor update: true version - " + ConfigPreferences.getVersionContentMinor());
							} else {
								// Restores the content backup and leaves the stored minor version
								// unchanged.
								restoreBackup(contentBackupName);
								Logger.logInfo(TAG, "App " + "contentMajor update: false");
							}
						}
					}
				}

			} catch (Exception e) {
				// Any exception in the update flow ends as an error response that carries the
				// exception object.
				response.setError(true);
				response.setData(e);

				e.printStackTrace();

				Logger.logDebug(TAG, "response::fail::" + e);
			}

			Logger.logInfo(TAG, "requestListener::" + request.getListener());

		} else {
			// pageId 입력 오류

			// 이동할 Activity 인텐트 구성
			Intent intent = new Intent(request.getActivity(), request.getTargetClass());
			// The intent gets the page id as "trCode" and the callback name as "targetPage", for
			// the caller to start.
			intent.putExtra("trCode", request.getPageId());
			intent.putExtra("targetPage", request.getCallbackName());
			response.setIntent(intent);

			Logger.logInfo(TAG, "requestListener::" + request.getListener());
			response.setError(false);
		}

		// The request is attached again, because requestFileDownload may have changed the
		// request's data.
		response.setRequest(request);
		setResponse(response);

		return response;
	}

	/**
	 * The params are not read; everything comes from the listener request through executeRequest.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		return executeRequest();
	}
}
