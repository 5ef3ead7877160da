/*
 * Checks the update server for newer content packages and installs them from a background task.
 * doInBackground runs checkVersion, which points the shared AppConfig server and download settings
 * at the update host, posts the local versions built by buildCommonParams through the "http"
 * protocol handler, and reads the reply body. When the server's content versions are ahead of the
 * stored ones, requestFileDownload attaches a download request, and installDownloadedFile unzips
 * the package into the app data path; a major install first moves the content folder aside and
 * puts it back on failure. A finally block restores the AppConfig values, and the response carries
 * a "true"/"false" install status or the error.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.download.DownloadHandler;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.comm.Protocol;
import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.task.HttpRequestTask;
import com.galvetia.hsmart.util.JsonUtil;
import com.galvetia.hsmart.util.ZipUtil;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.parecis.bizmob.controller.ImpProcessController;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the whole check off the UI thread; activity is assigned at the start of checkVersion and is
 * read later by buildCommonParams, so the methods below only work after that assignment.
 */
public class VersionUpdateTask extends HttpRequestTask {
	/**
	 * Uses the default identity string (class name plus hash) as the log tag, so each task
	 * instance logs under its own tag.
	 */
	private final String logTag = this.toString();
	private final String requestUrlKey = "requestURL";
	private final String trCode = "HC0001";

	/**
	 * Set in checkVersion after the update host is swapped in, then copied by requestFileDownload
	 * into each download request under requestUrlKey.
	 */
	private String requestUrl = "";
	/**
	 * Static and shared: buildCommonParams writes TABLET or PHONE here, and requestFileDownload
	 * appends it to the download URI, so an empty value goes out if buildCommonParams has not run.
	 */
	private static String displayType = "";

	private final String baseDir = ImageUtil.appDataPath;
	private final String contentDir = ImageUtil.appDataPath + ImageUtil.contentsDir + "/";
	/**
	 * File names are appended to this path directly, so it needs a trailing separator;
	 * resolveDownloadFile checks results against its canonical form.
	 */
	private final String downloadDir = AbstractDownloadService.getDownloadPath();

	private final String metaDir = Environment.getExternalStorageDirectory() + "/meta/";
	// 이전 버전 백업 파일
	private final String contentBackupFileName = "_cbak" + ".zip";
	/**
	 * Only deleted from the download directory; the content folder's own backup uses contentsDir
	 * plus "_bak" under baseDir.
	 */
	private final String metaBackupFileName = "_mbak" + ".zip";

	private final String contentType = "content";
	private final String appType = "app";

	private final String contentMajorUpdateMessage = "자동 업데이트 프로그램 ";
	private final String contentMinorUpdateMessage = "자동 업데이트 주요 업데이트 ";
	private final String metaUpdateMessage = "자동 업데이트 변경 업데이트 ";
	private final boolean metaMinorFlag = false;

	private final String applyingItemMessage = "자동 업데이트 항목 적용중...";
	private final String preparingItemMessage = "자동 업데이트 항목 적용 준비중...";
	private final String checkingUpdateInfoMessage = "자동 업데이트 정보확인중...";
	private final String installPreparingMessage  = "프로그램 설치 준비중...";
	private final String initializingMessage = "자동 업데이트 초기화 중...";
	private final String restoringMessage = "자동 업데이트 복원중...";
	private final String downloadingMessage = "다운로드 중...";

	/**
	 * Null until checkVersion takes it from the request; buildCommonParams reads it for the device
	 * id and the version-check code for the package manager.
	 */
	private BaseActivity activity = null;

	/**
	 * Returns whatever params held when a JSONException struck, possibly null, in which case
	 * checkVersion's put throws and ends in its error branch.
	 */
	private JSONObject buildCommonParams(Context aContext) {
		JSONObject params = null;
		// deviceID의 값을 가져온다.
		String deviceId = FileUtil.getDeviceId(activity);

		ConfigPreferences.getInstance();

		// contents 디렉토리가 없을 경우 Content의 버전 정보를 리셋한다.
		File contentFile = new File(contentDir);
		// With no content folder, both content versions become 0, so any server major of 1 or more
		// exceeds it and checkVersion downloads the full major package.
		if (!contentFile.exists()) {
			ConfigPreferences.setVersionContentMajor(0);
			ConfigPreferences.setVersionContentMinor(0);
		}

		int contentMajor = ConfigPreferences.getVersionContentMajor();
		int contentMinor = ConfigPreferences.getVersionContentMinor();
		int metaMajor = ConfigPreferences.getVersionMetaMajor();
		int metaMinor = ConfigPreferences.getVersionMetaMinor();
		boolean appTester = ConfigPreferences.getBooleanPref(ConfigPreferences.appTester);

		// Request Header
		try {
			String release = Build.VERSION.RELEASE;
			// Keeps only major.minor of the OS release: "9" becomes "9.0" and "10.1.2" becomes
			// "10.1".
			String releaseArray[] = release.split("\\.");
			if (releaseArray.length == 1) {
				release += ".0";
			} else {
				release = releaseArray[0] + "." + releaseArray[1];
			}

			// Defaults of 1.0 with build 0 remain if the package lookup fails. A versionName of
			// "2.3.15" gives major 2, minor 3, build 15; "2.3" leaves the build as versionCode. A
			// non-numeric token throws NumberFormatException, which is not caught here and reaches
			// checkVersion's catch.
			int appBuild = 0, appMajor = 1, appMinor = 0;
			try {
				appBuild = aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), 0).versionCode;
				String versionName = aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), 0).versionName;
				StringTokenizer st = new StringTokenizer(versionName, ".");

				if (st.hasMoreTokens()) {
					appMajor = Integer.parseInt(st.nextToken().trim());
				}
				if (st.hasMoreTokens()) {
					appMinor = Integer.parseInt(st.nextToken().trim());
				}
				if (st.hasMoreTokens()) {
					appBuild = Integer.parseInt(st.nextToken().trim());
				} else {
					appBuild = aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), 0).versionCode;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// displayType
			if ((aContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				displayType = "TABLET";
			} else {
				displayType = "PHONE";
			}

			// 공통 파라미터
			params = JsonUtil.createHeader(AppConfig.updateCheckTrCode, "");
			params = JsonUtil.putBodyString(params, "app_key", AppConfig.userAgent);
			params = JsonUtil.putBodyString(params, "device_id", deviceId);
			params = JsonUtil.putBodyInt(params, "content_minor_version", contentMinor);
			params = JsonUtil.putBodyInt(params, "app_build_version", appBuild);
			params = JsonUtil.putBodyBoolean(params, "app_tester", appTester);
			params = JsonUtil.putBodyInt(params, "app_minor_version", appMinor);
			params = JsonUtil.putBodyString(params, "os_version", release);
			params = JsonUtil.putBodyInt(params, "content_major_version", contentMajor);
			params = JsonUtil.putBodyInt(params, "app_major_version", appMajor);
			params = JsonUtil.putBodyInt(params, "meta_minor_version", metaMinor);
			params = JsonUtil.putBodyString(params, "os_type", "Android");
			params = JsonUtil.putBodyString(params, "display_type", displayType);
			params = JsonUtil.putBodyInt(params, "meta_major_version", metaMajor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Static and free of instance state: the three values sit in a nested "param" object under a
	 * header with an empty message code and a fixed session id.
	 */
	private static JSONObject buildRequestJson(String fileName, String uri, String method) {
		JSONObject requestJson = null;
		String messageCode = "";
		String sessionId = "sessionid1";

		try {
			requestJson = JsonUtil.createHeader(messageCode, sessionId);
			JSONObject params = new JSONObject();
			requestJson.put("param", params);
			params.put("display_name", fileName);
			params.put("uri", uri);
			params.put("method", method);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestJson;
	}

	/**
	 * 다운로드 디렉토리에 있는 파일을 삭제한다.
	 *
	 * @param filePath 다운로드 디렉토리 기준 파일명
	 */
	private void deleteDownloadedFile(String filePath)
	{
		File ForDeleteFile;
		try {
			// A name that resolves outside the download directory throws here; it is logged and
			// nothing is deleted.
			ForDeleteFile = resolveDownloadFile(filePath);
		} catch (IOException e) {
			Logger.logInfo( logTag, e.toString());
			return;
		}
		if(ForDeleteFile.exists()){
			Logger.logInfo( logTag,  filePath + "  Exist File Delete" );
			// The boolean result of delete is ignored, so a file that could not be removed stays
			// without notice.
			ForDeleteFile.delete();
		}
	}

	/**
	 * 다운로드 디렉토리 기준 파일명을 다운로드 디렉토리 안의 파일로 변환한다.
	 */
	private File resolveDownloadFile(String fileName) throws IOException {
		// Canonical paths resolve ".." and links: with downloadDir "/sdcard/dl/" the name
		// "../x.zip" becomes "/sdcard/x.zip", which lacks the "/sdcard/dl/" prefix and is
		// rejected. Adding the separator keeps "/sdcard/dl2/a" from passing as inside
		// "/sdcard/dl".
		File base = new File(downloadDir).getCanonicalFile();
		File file = new File(downloadDir + fileName).getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (!file.getPath().startsWith(basePath)) {
			throw new IOException("Invalid download file name: " + fileName);
		}
		return file;
	}

	/**
	 * Polls every 1.5 seconds while ImpProcessController.downloadServiceBound is false, fetching
	 * the service again on each pass; an interrupt during the sleep propagates to checkVersion's
	 * catch.
	 */
	private boolean requestFileDownload(Request aRequest, Response aResponse, String aDisplayName, String type) throws InterruptedException {
		boolean result = false;
		BaseActivity mainActivity = aRequest.getActivity();
		DownloadHandler	downloadService = BaseProcessController.getDownloadService();
		if(downloadService == null){		// 다운로드 서비스가 연결될 때까지 대기한다.
			Logger.logInfo( logTag, "downloadService is null waitting connect");
			while(!ImpProcessController.downloadServiceBound){
				Logger.logInfo( logTag, "isConnectedDownloadService = " + ImpProcessController.downloadServiceBound);
				Thread.sleep(1500);
				downloadService = BaseProcessController.getDownloadService();
			}
		}

		Logger.logInfo( logTag, "downloadService  "  + downloadService);

		// Same object as aRequest, so setData below replaces the caller's request data;
		// checkVersion's request holds the download JSON afterwards.
		Request	downloadRequest	= aRequest;
		Logger.logInfo( logTag, "requestListener::" + downloadRequest.getListener());

		try {
			// For type "content", file "c.zip" on a tablet the URI is updateDir +
			// "/content?file_name=c.zip&mode=1&os_type=Android&display_type=TABLET".
			JSONObject	requestJson	= buildRequestJson(aDisplayName, AppConfig.updateDir + "/" + type + "?file_name=" + aDisplayName + "&mode=1&os_type=" + "Android" + "&display_type=" + displayType, "direct");
			requestJson.put(requestUrlKey, requestUrl);
			Logger.logDebug( logTag, requestJson.toString());
			downloadRequest.setData(requestJson);
			// True only means the request JSON was built and attached; nothing here checks that
			// the file arrived.
			result = true;
		} catch (Exception e) {
			Logger.logDebug( logTag, e.toString());
			result = false;
		}

		// The response is bound to the download request and published through setResponse;
		// checkVersion's later setResponse replaces it.
		aResponse.setRequest(downloadRequest);

		downloadService.cancelDownload(downloadRequest);
		mainActivity.removeDialog(1526146);
		setResponse(aResponse);
		return result;
	}

	/**
	 * Unzips the named file from the download directory into expandDir, then deletes the zip; any
	 * exception, including a rejected name, returns false and leaves the zip in place if unzip
	 * failed.
	 */
	private boolean installDownloadedFile(String expandDir, String aDisplayName) {
		boolean result = false;

		// getListener returns the task's Request, whose activity owns the dialog removed after
		// unzipping.
		BaseActivity mainActivity = getListener().getActivity();

		File expandPath = new File(expandDir);

		try {
			File zipFile = resolveDownloadFile(aDisplayName);
			ZipUtil.unzip(zipFile, expandPath);
			deleteDownloadedFile(aDisplayName);

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mainActivity.removeDialog(1526144);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private Response checkVersion() {
		Response response = new Response();
		boolean installResult = false;

		Request request = getListener();

		JSONObject commandJson = null;
		String callBackFunction = "";

		// The eight static AppConfig values are saved here and restored in finally, so the normal
		// servers come back even after an exception; other code reading AppConfig meanwhile sees
		// the update host.
		String savedServerHost = AppConfig.serverHost;
		String savedServerPort = AppConfig.serverPort;
		String savedContextPath = AppConfig.contextPath;
		boolean savedUseSslServer = AppConfig.useSslServer;
		String savedUserName = AppConfig.downloadHost;
		String savedDeviceName = AppConfig.downloadPort;
		String savedDeviceModel = AppConfig.downloadContextPath;
		boolean savedUseSslDownload = AppConfig.useSslDownload;

		activity = request.getActivity();

		try {
			AppConfig.serverHost = AppConfig.updateHost;
			AppConfig.serverPort = AppConfig.updatePort;
			AppConfig.contextPath = AppConfig.updateContextPath;
			AppConfig.useSslServer = AppConfig.useSslUpdate;
			AppConfig.downloadHost = AppConfig.updateHost;
			AppConfig.downloadPort = AppConfig.updatePort;
			AppConfig.downloadContextPath = AppConfig.updateContextPath;
			AppConfig.useSslDownload = AppConfig.useSslUpdate;
			// Must follow the swap above so the URL is built from the update host, port and
			// context path.
			requestUrl = AppConfig.getBaseUrl() + trCode + AppConfig.dataFileSuffix;

			// The callback name is read before setData replaces the request's data with the check
			// parameters.
			commandJson = (JSONObject) request.getData();
			if (commandJson != null && commandJson.has("param")) {
				JSONObject params = ((JSONObject) request.getData()).getJSONObject("param");
				if (params.has("callback")) {
					callBackFunction = params.getString("callback");
				}
			}

			JSONObject paramJson = buildCommonParams(request.getActivity());
			// The check request uses updateCheckTrCode, while download requests use the requestUrl
			// built from trCode.
			paramJson.put(AppConfig.requestUrlKey, new StringBuilder().append(AppConfig.getBaseUrl()).append(AppConfig.updateCheckTrCode).append(AppConfig.dataFileSuffix).toString());
			request.setData(paramJson);

			ProtocolRegistry pm = ProtocolRegistry.getInstance();
			Logger.logInfo( logTag, "CommManager::" + pm);
			Protocol commService = pm.getHandler("http");
			Logger.logInfo( logTag, "commService::" + commService);
			JSONObject requestJson = (JSONObject) request.getData();
			Logger.logInfo( logTag, "requestJson::" + requestJson);

			long sTime = System.currentTimeMillis();
			// The handler's result is cast to HttpResponse; a different type throws and lands in
			// the catch below.
			HttpResponse httpResponse = (HttpResponse) commService.send(requestJson);
			long eTime = System.currentTimeMillis();

			commandJson = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
			Logger.logWarning(logTag,"httpPostElapsedTime::" + (eTime - sTime));

			response.setError(false);
			response.setData(commandJson);

			Logger.logInfo( logTag, "response::success");
			Logger.logInfo( logTag, "response::" + commandJson);
			// org.json throws on a missing key rather than returning null, so a reply without a
			// header or any required body field ends in the catch with the exception as data.
			JSONObject headerJson = commandJson.getJSONObject("header");
			Logger.logInfo( logTag, "header::" + headerJson);
			if (headerJson != null) {
				if(headerJson.getBoolean("result"))
				{
					boolean bResult = false;
					response.setError(false);
					Logger.logInfo( logTag, "response::success");
					Logger.logInfo( logTag, "js2web::true");
					Logger.logInfo( logTag, "result:trCode:" + commandJson.toString());

					JSONObject body = commandJson.getJSONObject("body");
					// The app and meta fields are only logged below; only the content versions and
					// filenames drive installs.
					boolean appResult = body.getBoolean("app_result");
					String app_filename = body.getString("app_filename");
					int app_major_version = body.getInt("app_major_version");
					int app_minor_version = body.getInt("app_minor_version");
					int app_build_version = body.getInt("app_build_version");
					boolean contentResult = body.getBoolean("content_result");
					String content_major_filename = body.getString("content_major_filename");
					String content_minor_filename = body.getString("content_minor_filename");
					int content_major_version = body.getInt("content_major_version");
					int content_minor_version = body.getInt("content_minor_version");
					boolean metaResult = body.getBoolean("meta_result");
					String meta_major_filename = body.getString("meta_major_filename");
					String meta_minor_filename = body.getString("meta_minor_filename");
					int meta_major_version = body.getInt("meta_major_version");
					int meta_minor_version = body.getInt("meta_minor_version");

					ConfigPreferences.getInstance();
					StringBuffer strBuffer = new StringBuffer();
					strBuffer.append("============== Version Result ==================" + "\n");
					strBuffer.append("appResult: " + appResult + "\n");
					strBuffer.append("appFilename: " + app_filename + "\n");
					strBuffer.append("appMajor: " + app_major_version + " - " + ConfigPreferences.getVersionAppMajor() + "\n");
					strBuffer.append("appMinor: " + app_minor_version + " - " + ConfigPreferences.getVersionAppMinor() + "\n");
					strBuffer.append("appBuild: " + app_build_version + " - " + ConfigPreferences.getVersionAppBuild() + "\n");
					strBuffer.append("contentResult: " + contentResult + "\n");
					strBuffer.append("contentMajorFilename: " + content_major_filename + "\n");
					strBuffer.append("contentMinorFilename: " + content_minor_filename + "\n");
					strBuffer.append("contentMajor: " + content_major_version + " - " + ConfigPreferences.getVersionContentMajor() + "\n");
					strBuffer.append("contentMinor: " + content_minor_version + " - " + ConfigPreferences.getVersionContentMinor() + "\n");
					strBuffer.append("metaResult: " + metaResult + "\n");
					strBuffer.append("metaMajorFilename: " + meta_major_filename + "\n");
					strBuffer.append("metaMinorFilename: " + meta_minor_filename + "\n");
					strBuffer.append("metaMajor: " + meta_major_version + " - " + ConfigPreferences.getVersionMetaMajor() + "\n");
					strBuffer.append("metaMinor: " + meta_minor_version + " - " + ConfigPreferences.getVersionMetaMinor() + "\n");
					strBuffer.append("============== Version Result ==================" + "\n");
					Logger.logInfo( logTag, strBuffer.toString());
					try {
						Thread.sleep(200);
					} catch (Exception e) {

					}

					File backupFile = null;
					boolean backUpFileCheck = false;
					// Removes a leftover installApkFileName from the app's private files directory
					// before any content work.
					backupFile = activity.getBaseContext().getFileStreamPath(AppConfig.installApkFileName);
					backUpFileCheck = backupFile.exists();
					if (backUpFileCheck) {
						backupFile.delete();
					}

					boolean contentFlag = false;
					// Example: stored major 2, server major 3, so the major package is fetched,
					// the old folder is backed up, and on success 3 is stored with minor 0.
					if (content_major_version > ConfigPreferences.getVersionContentMajor()) {
						// 서버의 주요 버전이 로컬의 주요 버전보다 크면 컨텐츠를 업데이트한다.
						deleteDownloadedFile(content_major_filename);

						bResult = requestFileDownload(request, response, content_major_filename, contentType);

						if(bResult){
							// 이전 버전 백업 Content 파일 삭제
							deleteDownloadedFile(contentBackupFileName);
							// 이전 버전 백업 Content 파일이 경로가 추가된 형식
							String strContentVerUpBackupPath = downloadDir + contentBackupFileName;

							Logger.logInfo( logTag, "App contentMajor update: start version - " + ConfigPreferences.getVersionContentMajor() + content_major_filename);

							File contentFolder = new File(contentDir);
							File contentBackupFolder = new File(baseDir + ImageUtil.contentsDir + "_bak");
							FileUtil.deleteRecursively(contentBackupFolder);
							// True when there is no content folder to move; if the rename fails,
							// bResult stays false, the content is untouched and versions are not
							// changed.
							boolean contentBackedUp = !contentFolder.exists() || contentFolder.renameTo(contentBackupFolder);
							bResult = false;
							if (contentBackedUp) {
								bResult = installDownloadedFile(baseDir, content_major_filename);
								if (bResult) {
									FileUtil.deleteRecursively(contentBackupFolder);
								} else {
									// A failed unzip leaves partial files, so the folder is
									// cleared before the backup is renamed back into place.
									FileUtil.deleteRecursively(contentFolder);
									contentBackupFolder.renameTo(contentFolder);
								}
							}
							if (bResult)
							{
								ConfigPreferences.setVersionContentMajor(content_major_version);
								ConfigPreferences.setVersionContentMinor(0); // 주요 버전이 같을 경우에만 변경 업데이트가 있으므로 메이저 버전이 바뀌면 마이너버전을 초기값으로 설정.
								Logger.logInfo( logTag, "App contentMajor update: true version - " + ConfigPreferences.getVersionContentMajor());
								contentFlag = true;
								installResult = true;
							}
							else
							{
								Logger.logInfo( logTag, "App contentMajor update: false");
								// contentFlag is set on failure too, so only a successful install
								// changes the stored versions.
								contentFlag = true;
							}
						}
					}

					// Reads the stored versions again, so it sees a major update made just above:
					// server 3.2 over local 2.5 installs major 3, stores minor 0, then 2 > 0 and 3
					// >= 3 apply the minor package on top.
					if (content_minor_version > ConfigPreferences.getVersionContentMinor() && content_major_version >= ConfigPreferences.getVersionContentMajor())
					{
						// 서버의 변경 버전이 로컬의 변경 버전보다 크면 컨텐츠를 업데이트한다.
						deleteDownloadedFile(content_minor_filename);

						// 이전 버전 백업 Content 파일 삭제
						deleteDownloadedFile(contentBackupFileName);

						if (!contentFlag){
							String strContentVerUpBackupPath = downloadDir + contentBackupFileName;
						}

						Logger.logInfo( logTag, "App contentMinor update: start version - " + ConfigPreferences.getVersionContentMinor() + content_minor_filename);

						bResult = requestFileDownload(request, response, content_minor_filename, contentType);
						if(bResult){
							// Unzips over the existing content folder with no backup, so a failure
							// here keeps stored minor unchanged but may leave partly overwritten
							// files.
							bResult = installDownloadedFile(baseDir,content_minor_filename);
							if (bResult) {
								ConfigPreferences.setVersionContentMinor(content_minor_version);
								Logger.logInfo( logTag, "App contentMinor update: true version - " + ConfigPreferences.getVersionContentMinor());
								installResult = true;
							}
							else
							{
								Logger.logInfo( logTag, "App contentMajor update: false");
							}
						}
					}

					// 설치된 앱의 버전 정보를 읽는다 (결과는 사용하지 않음)
					try {
						// A NumberFormatException from a non-numeric version token is not caught
						// here and reaches the outer catch, turning the whole result into an
						// error.
						PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
								activity.getPackageName(), 0);
						int appbuildVersion = packageInfo.versionCode;
						String versionName = activity.getPackageManager().getPackageInfo(
								activity.getPackageName(), 0).versionName;
						StringTokenizer st = new StringTokenizer(versionName, ".");
						if (st.hasMoreTokens()) {
							Integer.parseInt(st.nextToken().trim());
						}
						if (st.hasMoreTokens()) {
							Integer.parseInt(st.nextToken().trim());
						}
						if (st.hasMoreTokens()) {
							Integer.parseInt(st.nextToken().trim());
						} else {
							appbuildVersion = activity.getPackageManager().getPackageInfo(
									activity.getPackageName(), 0).versionCode;
						}
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}

					// Replaces the parsed reply with "true" when either a major or minor content
					// install succeeded, otherwise "false".
					String installStatusYesOrNo = installResult ? "true" : "false";
					response.setData((Object) installStatusYesOrNo);
				} else {
					Logger.logInfo( logTag, "result::false");
					response.setError(true);
					response.setData(commandJson);
					// A server result of false marks the response as an error with the server's
					// JSON as data.
					request.setPageId(AppConfig.updateCheckTrCode);
					response.setRequest(request);
				}
			} else {
				Logger.logInfo( logTag, "header::notFound");
				response.setError(true);
				response.setData(commandJson);
				request.setPageId(AppConfig.updateCheckTrCode);
				response.setRequest(request);
			}
		} catch (Exception e) {
			// Any exception marks the response as an error with the exception as data; installs
			// already done keep their stored versions.
			response.setError(true);
			response.setData(e);
			request.setPageId(AppConfig.updateCheckTrCode);
			response.setRequest(request);
			e.printStackTrace();
			Logger.logDebug( logTag, "response::fail::" + e);
		} finally {
			// Runs on every path, so later callers always get the saved server and download
			// settings back.
			AppConfig.serverHost = savedServerHost;
			AppConfig.serverPort = savedServerPort;
			AppConfig.contextPath = savedContextPath;
			AppConfig.useSslServer = savedUseSslServer;
			AppConfig.downloadHost = savedUserName;
			AppConfig.downloadPort = savedDeviceName;
			AppConfig.downloadContextPath = savedDeviceModel;
			AppConfig.useSslDownload = savedUseSslDownload;
			Logger.logInfo( logTag, "IP 원복!!!!");
		}

		Logger.logInfo( logTag, "requestListener::" + request.getListener());
		// Runs after every branch; setting the callback and calling setResponse here makes this
		// the last published response, replacing the ones set by requestFileDownload.
		request.setPageId(AppConfig.updateCheckTrCode);
		response.setCallback(callBackFunction);
		response.setRequest(request);
		setResponse(response);
		return response;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return checkVersion();
	}

}
