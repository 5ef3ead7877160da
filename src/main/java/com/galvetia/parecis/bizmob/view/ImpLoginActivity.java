package com.galvetia.parecis.bizmob.view;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.AppUtil;

import com.telsarix.a3030.a3030;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferencesInitializer;
import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.configuration.view.NetworkConfigurationActivity;
import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.exception.NetworkException;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.image.ImageWrapper;
import com.galvetia.hsmart.interfaces.SqliteInterface;
import com.galvetia.hsmart.settings.AppSettings;
import com.galvetia.hsmart.util.ActivityObserver;
import com.galvetia.hsmart.view.IconTextLayout;
import com.galvetia.parecis.bizmob.antivirus.AntivirusManager;
import com.galvetia.parecis.bizmob.config.AppConfig;
import com.galvetia.parecis.bizmob.configuration.provider.LocalFileProviderImp;
import com.galvetia.parecis.bizmob.controller.ImpProcessController;
import com.galvetia.parecis.bizmob.project.JSInterface;
import com.galvetia.parecis.hrdkorea.qnet.R;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Extends ImpMainActivity and overrides its layout hooks so the header and top divider are hidden
 * and the web view fills a weighted frame in the footer container.
 */
public class ImpLoginActivity extends ImpMainActivity {
	/**
	 * Public and static so the splash's progress widgets can be reached without the instance;
	 * showSplash reassigns all three each time, because setContentView inflates fresh views.
	 */
	public  static ProgressBar progressBar;
	public  static TextView progressText;
	public  static LinearLayout progressLayout;

	/**
	 * Set to this in initLayout. setupConfig, checkRoot and exitApp read it, so they must not run
	 * before initLayout.
	 */
	private Context context;

	/**
	 * Action set on the intent that starts ForegroundService; stopForegroundService matches the
	 * service by class alone.
	 */
	private final String foregroundAction = "parecis.hrdkorea.qnet.FOREGROUND";
	/**
	 * Default start page, resolved through ImageWrapper.resolvePath; a non-empty
	 * AppSettings.startPage replaces it wherever a page is loaded.
	 */
	private final String loginPagePath    = "login/html/login.html";
	private final String logTag            = this.toString();

	/**
	 * Guards the UPDATE20 request in showSplash so it goes out once; reloadApp re-arms it, and so
	 * does initApp's dev-settings branch.
	 */
	private boolean versionChecked	= false;
	private boolean mobileConnected = false;
	private boolean wifiConnected	= false;


	private final String appConfigPath = "bizMOB/config/app/app.config";
	/**
	 * Request code for NetworkConfigurationActivity; onActivityResult matches on it to load the
	 * start page once that screen returns.
	 */
	private final int requestCode      = 100;

	/**
	 * Stays null until checkRoot passes the root check; onResume skips the antivirus recheck while
	 * it is null.
	 */
	AntivirusManager v3Checker = null;
	/**
	 * Lets onResume skip the first resume, which follows creation, so the antivirus recheck only
	 * runs on later resumes.
	 */
	private boolean resumed = false;

	/**
	 * Permission guide page laid over the layout by initLayout; checkPermissions removes it on the
	 * UI thread when it is non-null.
	 */
	public WebView wv = null;

	/**
	 * Maps the antivirus start code to a label used only in logs; 0, 101, 103 and 104 have labels
	 * and any other code gives an empty string.
	 */
	private static String v3ResultMessage(int resultCode){
		String message = "";
		switch (resultCode) {
			case 0:
				message = "V3MobilePlusCtl.ERR_SUCCESS";
				break;
			case 101:
				message = "V3MobilePlusCtl.ERR_NOT_INSTALLED";
				break;
			case 103:
				message = "V3MobilePlusCtl.ERR_NOT_CONNECTABLE";
				break;
			case 104:
				message = "V3MobilePlusCtl.ERR_INVALIED_LICENSEKEY";
				break;
		}
		return message;
	}

	/**
	 * Turns the external data string into a JavaScript argument for a javascript: URL. A parsed
	 * JSON string is re-quoted, other parsed values such as 42 or {"a":1} keep their JSON text,
	 * and input that throws while parsing is quoted whole.
	 */
	private static String toJsArgument(String data) {
		String arg;
		try {
			Object value = new JSONTokener(data).nextValue();
			arg = (value instanceof String) ? JSONObject.quote((String) value) : String.valueOf(value);
		} catch (JSONException e) {
			arg = JSONObject.quote(data);
		}
		return arg.replace("%", "\\u0025");
	}

	/**
	 * Below SDK 8 the package is restarted through ActivityManager; otherwise
	 * ProcessRestartRunnable gets this activity on a thread named "Process Killer".
	 */
	private void restartProcess(Activity curr) {
		int sdkInt = Integer.parseInt(Build.VERSION.SDK);
		if (sdkInt < 8) {
			ActivityManager am = (ActivityManager) curr
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(curr.getPackageName());
		} else {
			new Thread(new ProcessRestartRunnable(this, curr),
					"Process Killer").start();
		}

	}

	/**
	 * Gate that runs once permissions are settled. a3030.check with the client key returns a
	 * positive code for a rooted device, zero for a normal one and a negative code on error. Only
	 * zero leads on to the antivirus check. Only an antivirus result of 0 reaches initApp; the
	 * other paths end in a non-cancelable dialog or in no further step.
	 */
	private void checkRoot() {
		int rootChecked = a3030.check(this, AppConfig.clientKey);
		if (rootChecked > 0) {
			// 루팅 감지
			Logger.logInfo(logTag, "[RootChecker] rooted! : " + rootChecked);
			AlertDialog.Builder rootBuilder = new AlertDialog.Builder(this);
			rootBuilder.setCancelable(false);
			rootBuilder.setMessage(
					"보안 정책상 루팅된 폰에서는 사용할 수 없습니다.\n어플을 종료합니다."
			);
			rootBuilder.setPositiveButton("닫기", new LoginCancelClickListener(this));
			rootBuilder.show();
		} else if (rootChecked == 0) {
			Logger.logInfo(logTag, "[RootChecker] normal! : " + rootChecked);

			/**
			 * V3 Mobile Plus 2.0
			 */
			v3Checker = AntivirusManager.getInstance(context.getApplicationContext());

			// Starts the antivirus with the client id; the returned code picks the branch below
			// and is logged through v3ResultMessage.
			int v3_result = v3Checker.start(AppConfig.clientId);

			/*********************************************
			 * v3Checker... 실행 결과.
			 *********************************************/

			Logger.logInfo("V3_TEST", "### showV3ResultCode : " + v3ResultMessage(v3_result));

			// Codes 103 and 104 leave this true and share the close dialog below; 0, 101 and
			// unlisted codes clear it, and 101 shows a dialog of its own.
			boolean showV3ResultDialog = true;
			String dialogMsg = null;

			switch (v3_result) {
				case 0: // SUCCESS.
					// Success is the only way this gate leads into app startup.
					initApp();
					showV3ResultDialog = false;
					break;

				case 101: // NOT INSTALLED.
					showV3ResultDialog = false;
					dialogMsg = "정보보안강화에 따라 백신 프로그램(V3 Mobile Plus 2.0)을  반드시 설치해야만 샘플 앱이 실행됩니다.";

					AlertDialog.Builder noPkgBuilder = new AlertDialog.Builder(this);
					noPkgBuilder.setCancelable(false);
					noPkgBuilder.setMessage(dialogMsg);
					noPkgBuilder.setPositiveButton("확인", new V3InstallErrorClickListener(this));
					noPkgBuilder.show();
					break;

				case 103: // ERR_NOT_CONNECTABLE.
					dialogMsg = "V3 Mobile Plus 2.0에 오류가 발생했습니다.(ERR_NOT_CONNECTABLE)\n어플을 종료합니다.";
					break;
				case 104: // ERR_INVALID_LICENSEKEY
					dialogMsg = "V3 Mobile Plus 2.0에 오류가 발생했습니다.(ERR_INVALIED_LICENSEKEY)\n어플을 종료합니다.";
					break;
				default:
					showV3ResultDialog = false;
					break;
			}

			if(showV3ResultDialog) {
				AlertDialog.Builder resultBuilder = new AlertDialog.Builder(this);
				resultBuilder.setCancelable(false);
				resultBuilder.setMessage(dialogMsg);
				resultBuilder.setPositiveButton("닫기", new LoginReturnClickListener(this));
				resultBuilder.show();
			}
		} else {
			Logger.logInfo(logTag, "[RootChecker] rooting check error! : " + rootChecked);
			// Negative codes are logged by name, and every negative code, including unlisted ones,
			// ends at the same error dialog below.
			switch (rootChecked) {
				case -4:
					Logger.logDebug(logTag,"[RootChecker] ERR_LICENSE!");
					break;
				case -3:
					Logger.logDebug(logTag,"[RootChecker] ERR_PARAM!");
					break;
				case -2:
					Logger.logDebug(logTag,"[RootChecker] ERR_INTEGRITY!");
					break;
				case -1:
					Logger.logDebug(logTag,"[RootChecker] ERROR!");
					break;
				default:
					break;
			}
			AlertDialog.Builder errorBuilder = new AlertDialog.Builder(this);
			errorBuilder.setCancelable(false);
			errorBuilder.setMessage(
					"루팅확인 중 오류가 발생했습니다.\n어플을 종료합니다."
			);
			errorBuilder.setPositiveButton("닫기", new LoginDismissClickListener(this));
			errorBuilder.show();
		}
	}


	/**
	 * The order is needed: setupConfig fills the AppConfig values that prepareFiles reads for the
	 * download directory and that showSplash checks before sending the version request. A dev
	 * build with no saved dev settings opens NetworkConfigurationActivity first, and its result
	 * comes back through onActivityResult under requestCode.
	 */
	private void initApp() {
		setupConfig();
		initFileStoragePermissions();
		prepareFiles();

		if(!AppConfig.isRelease) {
			ConfigPreferences cp = ConfigPreferences.getInstance();
			if(!cp.isDevSetting()) {
				Intent intent = new Intent(context,
						NetworkConfigurationActivity.class);
				intent.putExtra("isDev", true);
				startActivityForResult(intent, requestCode);
				versionChecked = false;
			}
		}
		showSplash();

		// Puts callback appcallOnLoad with empty data and dataKey on the launch intent, which
		// later loadWithIntent calls receive with the start page.
		Intent intent = this.getIntent();
		intent.putExtra("callback", "appcallOnLoad");
		intent.putExtra("data", "");
		intent.putExtra("dataKey", "");

		// Runs every time initApp runs, so onResume's repeated initApp calls start the service
		// again.
		startForegroundService();
	}


	/******************************************************
	 * setupConfig - 초기 설정
	 * 1) 설정 2) 색상 3) UI
	 ******************************************************/

	private void setupConfig() {
		// 1. 설정 //

		// 환경
		if(getPackageName().endsWith(".dev")) {
			// A package name ending in .dev selects the dev settings below; any other name counts
			// as a release build.
			AppConfig.isRelease = false;
		} else {
			AppConfig.isRelease = true;
		}

		// 버젼 업데이트 여부
		AppConfig.USE_VERSION_CHECK	= true;

		// fixed values
		AppConfig.appCode = "QNHRANP0";
		AppConfig.appName = "QNHRANP0";
		AppConfig.firstPageCode = "LOGIN";

		// Mode 1 is the only mode in which showSplash sends the version request; addFooterView
		// loads the page itself only in other modes.
		AppConfig.downloadMode = 1;
		AppConfig.serverUrl = "http://203.0.113.10:8080/mqnet/";
		AppConfig.defaultLogLevel = 4;

		// Release and dev builds differ only in server host, port and log level; the context path
		// is the same in both.
		if(AppConfig.isRelease) {
			AppConfig.serverHost = "m.service.example";
			AppConfig.serverPort = "80";
			AppConfig.contextPath = "mqnet";
			AppConfig.logLevel = 7;

		} else {

			AppConfig.serverHost = "203.0.113.10";
			AppConfig.serverPort = "8080";
			AppConfig.contextPath = "mqnet";

			AppConfig.logLevel = 4;

		}
		AppConfig.dataFileSuffix = 	".json";
		// The API and download endpoints reuse the host, port and context chosen above, except for
		// the separate download context path.
		AppConfig.apiHost = 			AppConfig.serverHost;
		AppConfig.apiPort = 			AppConfig.serverPort;
		AppConfig.apiContext = 			AppConfig.contextPath;
		AppConfig.downloadHost = 		AppConfig.serverHost;
		AppConfig.downloadPort = 		AppConfig.serverPort;
		AppConfig.downloadContextPath = 	"mqnet_download";
		AppConfig.useSslDownload =	AppConfig.useSslServer;
		AppConfig.updateDir = 			"download/update";
		AppConfig.nativeDir = 			"native";
		AppConfig.tempDir = 			"temp";
		AppConfig.useSslServer = 			false;
		AppConfig.useEncryption = 		false;
		AppConfig.downloadTrCode = 		"ZZ0006";

		AppConfig.backgroundColor = 	Color.rgb(255,255,255);


		// Permits every operation, network access on the main thread included, for the rest of the
		// process.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		AppConfig.screenDensity = metrics.densityDpi;

		// Tablets and phones read different dimension resources, t_ or p_ prefixed, for the title
		// bar, top buttons and bottom bar, and the pixel values go into AppConfig.
		boolean isTablet 				= ImpProcessController.isTabletScreen(context);
		int screenDensity 			= metrics.densityDpi;

		int TITLE_H;
		int TOP_BUTTON_W;
		int BOTTOM_H;

		Logger.logInfo(logTag, "isTablet : " + isTablet);
		if(isTablet) {
			TITLE_H = AppUtil.getDimensionPixels(context, R.dimen.t_title_h);
			TOP_BUTTON_W = AppUtil.getDimensionPixels(context, R.dimen.t_top_button_w);
			BOTTOM_H = AppUtil.getDimensionPixels(context, R.dimen.t_bottom_h);

			Logger.logInfo(logTag, "[TABLET] Def.screenDensity :: " + screenDensity);
			Logger.logInfo(logTag, "[TABLET] Def.TITLE_H :: " + TITLE_H);
			Logger.logInfo(logTag, "[TABLET] Def.TOP_BUTTON_W :: " + TOP_BUTTON_W);
			Logger.logInfo(logTag, "[TABLET] Def.BOTTOM_H :: " + BOTTOM_H);

		}else {
			TITLE_H = AppUtil.getDimensionPixels(context, R.dimen.p_title_h);
			TOP_BUTTON_W = AppUtil.getDimensionPixels(context, R.dimen.p_top_button_w);
			BOTTOM_H = AppUtil.getDimensionPixels(context, R.dimen.p_bottom_h);
			Logger.logInfo(logTag, "[PHONE] Def.screenDensity :: " + screenDensity);
			Logger.logInfo(logTag, "[PHONE] Def.TITLE_H :: " + TITLE_H);
			Logger.logInfo(logTag, "[PHONE] Def.TOP_BUTTON_W :: " + TOP_BUTTON_W);
			Logger.logInfo(logTag, "[PHONE] Def.BOTTOM_H :: " + BOTTOM_H);
		}
		AppConfig.titleBarHeight 					= TITLE_H;
		AppConfig.topButtonWidth 				= TOP_BUTTON_W;
		AppConfig.bottomBarHeight 					= BOTTOM_H;

		// Image class setting
		ImageUtil.setTargetDensity(AppConfig.screenDensity); // 실제 device의 DPI
		ImageWrapper.enableDensityOverride();

		// ImageUtil took the display metrics' density above, while this second target density
		// comes from AppUtil.getScreenDensityDpi.
		ImageWrapper.setTargetDensity2(AppUtil.getScreenDensityDpi());

		IconTextLayout.resetBackgroundColor();
		IconTextLayout.setHighlightColor(0xD9534334);
		IconTextLayout.setTextColor(0xFFFFFFFF);

	}

	/******************************************************
	 * foreground service 구현 부분
	 ******************************************************/
	private void startForegroundService() {
		Intent runService = new Intent(foregroundAction);
		runService.setClass(this, ForegroundService.class);
		startService(runService);
	}
	
	private void stopForegroundService() {
		stopService(new Intent(this, ForegroundService.class));
	}

	/**
	 * Teardown order: stop the service, delete web cache files and databases, close SQLite, start
	 * the restart, finish, then kill this process. Back presses, onDestroy, the APPLICATION_EXIT
	 * bridge call and the session_timeout and Exit intent flags all lead here.
	 */
	final void exitApp() {
		stopForegroundService();
		
		clearWebCache();
		SqliteInterface.getInstance(ImpLoginActivity.this).closeDatabase();
		
		restartProcess(this);
        ((Activity)context).finish();
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void reloadApp() {

		// Replaces the shared values with an empty map and re-arms versionChecked, so showSplash
		// sends UPDATE20 again without the process ending.
		Smart2ProcessController.sharedValues = new HashMap<>();

		versionChecked = false;

		showSplash();

		Intent intent = this.getIntent();
		intent.putExtra("callback", "appcallOnLoad");
		intent.putExtra("data", "");
		intent.putExtra("dataKey", "");

		AppUtil.loadAppSettings(this, appConfigPath);
		String url = ImageWrapper.resolvePath(loginPagePath);

		if(AppSettings.startPage != null && AppSettings.startPage.length() > 0) {
			url = ImageWrapper.resolvePath(AppSettings.startPage);
			Logger.logInfo(logTag, "onSuccess() :: url == >> "+url);
		}


		Intent I = this.getIntent();
		// Loads the start page into the existing web view with the intent that now carries the
		// appcallOnLoad callback.
		loadWithIntent(webView, url, I);
	}

	/**
	 * Swaps in the splash layout, and in download mode 1 with version checking on and not yet
	 * done, sends the UPDATE20 request. handleSuccess or handleFailure later restores rootFrame
	 * and loads the start page.
	 */
	private void showSplash() {
		setContentView(R.layout.splash);

		progressLayout = (LinearLayout)this.findViewById(R.id.ll_progress);
		progressBar = (ProgressBar)this.findViewById(R.id.progressBar1);
		this.findViewById(R.id.tv_progress_description);
		progressText = (TextView)this.findViewById(R.id.progressValueText);
		progressBar.setMax(100);

		Logger.logInfo(logTag, "processDownloadCheck USE_VERSION_CHECK: "+AppConfig.USE_VERSION_CHECK+"   bVersionCheck : "+versionChecked);

		if (AppConfig.USE_VERSION_CHECK && !versionChecked) {
			if(AppConfig.downloadMode != 1) {
				return; // 다운로드 설정이 아니면 리턴한다.
			} else {

				// Only handleFailure resets this; a successful update leaves it true, and while it
				// is true onResume skips its whole recheck.
				updating = true;

				versionChecked = true;
				
				// 다운로드할 파일의 업무코드를 서버로 보내기 위해...
				AppConfig.downloadTrCode = "ZZ0006";

				// handleSuccess and handleFailure pick out this reply by its UPDATE20 tag;
				// targetPage is the callback name it carries.
				request = new Request();
				request.setPageId(AppConfig.downloadTrCode);
				request.setCallbackName("targetPage");
				request.setActivity(this);
				sendRequest("UPDATE20", request, false, 0);

			}
		}

	}

	/**
	 * Needs the data path set in initLayout and the AppConfig values from setupConfig. Points
	 * image loading, the file provider, the database and the download service at the app's data
	 * directory, deletes any leftover download directory, then sets the ActivityObserver timeout
	 * to 1800.
	 */
	private void prepareFiles() {

		new ConfigPreferencesInitializer(this);
		
		ConfigPreferences cp_ = ConfigPreferences.getInstance();
		ImageUtil.setAppDataPath(LocalFileProviderImp.dataPath); // 내부저장소 경로 저장
		LocalFileProviderHsmart.setRootPath(LocalFileProviderImp.dataPath);
		LocalFileProviderHsmart.setProviderName(LocalFileProviderImp.authority);
		// the page's database took the provider's default root when the page's web view was made
		SqliteInterface.getInstance(this).setContext(LocalFileProviderImp.dataPath);
		
		// Runs after ConfigPreferencesInitializer, which is built first above.
		ConfigPreferences.loadAppConfig();
		
		AbstractDownloadService.setDownloadPath(LocalFileProviderImp.dataPath + AppConfig.downloadDir);
		
		String dowlnoadTempPath = LocalFileProviderImp.dataPath + AppConfig.downloadDir;
		File tmpDownloadFolder = new File(dowlnoadTempPath);
		if (tmpDownloadFolder.exists()) {
			FileUtil.deleteRecursively(tmpDownloadFolder);
			Logger.logInfo(logTag, "delete : "+LocalFileProviderImp.dataPath + AppConfig.downloadDir);
		}

		ActivityObserver.setTimeout(1800);
	}
	
	/**
	 * Deletes dataPath/cache/webviewCache when it exists, then the two web view databases; a
	 * missing folder is skipped.
	 */
	private void clearWebCache() {
		String res_cache_ = LocalFileProviderImp.dataPath + "cache" + "/webviewCache";
		File folder_ = new File(res_cache_);

		if(folder_.exists()) {
			FileUtil.deleteRecursively(folder_);
			Logger.logInfo(logTag, "delete : "+ LocalFileProviderImp.dataPath + "cache" + "/webviewCache");
		}
		
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
	}

	/**
	 * Sets sixteen bridge call ids to false in the inherited responseFlags map; initApp calls it
	 * before prepareFiles.
	 */
	private static void initFileStoragePermissions() {
		responseFlags.put("CLEAR_FSTORAGE", false);
		responseFlags.put("GET_DIRECTORY_INFO", false);
		responseFlags.put("COPY_FILE", false);
		responseFlags.put("MOVE_FILE", false);
		responseFlags.put("REMOVE_FILES", false);
		responseFlags.put("EXISTS_FILE", false);
		responseFlags.put("OPEN_FILE", false);
		responseFlags.put("READ_FILE", false);
		responseFlags.put("WRITE_FILE", false);
		responseFlags.put("SET_FSTORAGE", false);
		responseFlags.put("SET_MSTORAGE", false);
		responseFlags.put("GET_DEVICEINFO", false);
		responseFlags.put("SET_SESSION_TIMEOUT", false);
		responseFlags.put("GET_SYSTEM_SETTING", false);
		responseFlags.put("GET_LOCATION", false);
		responseFlags.put("DOWNLOAD", false);
	}

	/**
	 * Matched in onRequestPermissionsResult to recognise the reply to this activity's request.
	 */
	private final int permissionRequestCode = 4444;
	/**
	 * The order matters: onRequestPermissionsResult checks grantResults indices 0 to 2 against
	 * these three.
	 */
	private final String [] requiredPermissions = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
	};

	private boolean updating = false;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// Continues to checkRoot only when all three results are granted; fewer than three
			// results or any denial shows a toast and finishes the activity.
			if(requestCode == permissionRequestCode) {

				if (grantResults.length >= 3
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED
						&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					this.checkRoot();

				} else {
					Toast.makeText(this, "권한이 없어 앱이 종료됩니다.", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
	}

	/**
	 * Removes the guide page on the UI thread if it was shown, then requests any missing
	 * permission or goes straight to checkRoot. Below API 23 permissions are granted at install
	 * time, so checkRoot runs directly.
	 */
	public final void checkPermissions() {
		if(wv!=null) {
			this.runOnUiThread(new RemoveLoginViewRunnable(this));
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (
					(this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
							!= PackageManager.PERMISSION_GRANTED)
							|| (this.checkSelfPermission(
									Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
							|| (this.checkSelfPermission(
									Manifest.permission.READ_EXTERNAL_STORAGE
					)
									!= PackageManager.PERMISSION_GRANTED)
			) {
				if (
					this.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)
					|| this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					|| this.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
				) {

				}
				// The reply comes back through onRequestPermissionsResult with
				// permissionRequestCode.
				this.requestPermissions(requiredPermissions, permissionRequestCode);
			} else {
				this.checkRoot();
			}
		} else {
			this.checkRoot();
		}
	}

	/**
	 * First step at creation. It fixes the data path and provider authority, then asks for no
	 * title bar before super.initLayout, because a window feature must be requested before content
	 * is set. After that it gates on the network and the permissions.
	 */
	@Override
	public final void initLayout(Bundle savedInstanceState) {
		// 환경 설정 위해 파일 경로를 사전에 설정한다.
		LocalFileProviderImp.dataPath	= getApplicationInfo().dataDir + "/";
		LocalFileProviderImp.authority	= getPackageName() + ".provider";

		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.initLayout(savedInstanceState);
		
		AppConfig.isLoggedIn = false;
		context 	= this;
		
		// Any exception during the lookup is printed, and startup carries on to the permission
		// step.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager)
					this.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			mobileConnected = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
			wifiConnected 	= connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

			// With neither mobile nor Wi-Fi connected, startup stops here and the dialog's close
			// button is the only way on.
			if (!mobileConnected && !wifiConnected) {
				new AlertDialog.Builder(context)
						.setTitle("사용자 알림!")
						.setMessage(
								"네트워크 연결에 실패했습니다. 네트워크 연결 확인 후 다시 접속해 주세요.")
						.setNeutralButton(
								"닫기",
								new ExitAppClickListener(this))
						.show();
				
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Over API 23 권한 적용.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (
				(this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
						!= PackageManager.PERMISSION_GRANTED)
						|| (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED)
						|| (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED)
			) {
				// 권한 요청 전에 안내 페이지를 보여준다.
				wv = new WebView(this);
				wv.setBackgroundColor(Color.TRANSPARENT);
				wv.setWebViewClient(new WebViewClient());
				WebSettings settings = wv.getSettings();
				// JavaScript is on for the guide page, and file URLs may not reach other files or
				// origins.
				settings.setJavaScriptEnabled(true);
				settings.setAllowFileAccess(true);
				settings.setAllowContentAccess(true);
				settings.setAllowFileAccessFromFileURLs(false);
				settings.setAllowUniversalAccessFromFileURLs(false);
				// The guide page reaches native code through a JSInterface object exposed to
				// scripts as Android.
				wv.addJavascriptInterface(new JSInterface(this), "Android");
				wv.loadUrl("file:///android_asset/permission/html/guide02.html");
				addContentView(wv, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));

			} else {
				// All three permissions are already granted, so no guide page is shown.
				this.checkPermissions();
			}
		} else {
			this.checkPermissions();
		}
	}


	@Override
    protected final void addHeaderView(View headerView) {
        super.addHeaderView(headerView);
    }

	@Override
    protected final void onWebViewReady(WebView webView, String url) {
		Logger.logInfo(logTag, "requestURLength::" + url.length());
		Logger.logWeb(logTag, "requestURL::" + url);
		try {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				Uri uri = Uri.parse(url);
				Intent i = new Intent(android.content.Intent.ACTION_VIEW, uri);
				this.startActivity(i);
			} else if(url.startsWith("file://")) {
				Intent I = this.getIntent();
		    	loadWithIntent(this.webView, url, I);
			} else if (url.startsWith("mcnc://")) {

				long t1 = System.currentTimeMillis();
				String decodedData;
				decodedData = URLDecoder.decode(url, "utf-8");
				long t2 = System.currentTimeMillis();
				Logger.logWarning(logTag,"URLDecodingElapsedTime::"+(t2-t1));
				
				t1 = System.currentTimeMillis();
				JSONObject enhanceJSON = new JSONObject(decodedData.substring(7)); 
				t2 = System.currentTimeMillis();
				Logger.logWarning(logTag,"generateJSONElapsedTime::"+(t2-t1));

				Logger.logWeb(logTag, "decodedData::" + enhanceJSON);

				// Both param and id are required; if either is missing, a JSONException reaches
				// the catch below.
				JSONObject paramJSON = enhanceJSON.getJSONObject("param");
				String callTypeStr = enhanceJSON.getString("id");

				// SET_APP, APPLICATION_EXIT and APPLICATION_RESTART are handled here and never
				// become requests.
				if (callTypeStr.equals("SET_APP")) {
					applyBarSettings(paramJSON);
					return;
				} else if (callTypeStr.equals("APPLICATION_EXIT")) {
					exitApp();
					return;
				} else if (callTypeStr.equals("APPLICATION_RESTART")) {
					reloadApp();
					return;
				}
				else if (callTypeStr.equals("RELOAD_WEB") && !handleReloadWeb(paramJSON)) {

					// RELOAD_WEB stops here when handleReloadWeb returns false; when it returns
					// true the call goes on to be sent like the others.
					return;
				}

				String targetPage = AppUtil.getStringOrEmpty(paramJSON, "target_page");
				Logger.logInfo(logTag, "targetPage::" + targetPage);

				request = new com.galvetia.hsmart.core.common.Request();
				request.setActivity(this);
				// The request targets the class registered under the main activity key.
				Smart2ProcessController hsmartController = (Smart2ProcessController) this.getApplication();
				Class targetClass
						= hsmartController.getPageClass(Smart2ProcessController.mainActivityKey);
				request.setTargetClass(targetClass);
				request.setScreenId(AppUtil.getStringOrEmpty(enhanceJSON, "call_type"));
				request.setCallbackName(targetPage);
				request.setData(enhanceJSON);
				request.setPageId(AppUtil.getStringOrEmpty(paramJSON, "trcode"));
				
				// These page-changing calls and the RELOAD_WEB, REPLACE_WEB and AUTH group are
				// sent with true and 1526144; every other id is sent with false and 0.
				if(callTypeStr.equals("GOTO_WEB_MODAL") || callTypeStr.equals("GOTO_WEB") || callTypeStr.equals("GOTO_FILE_UPLOAD")) {
					
					sendRequest(callTypeStr, request, true, 1526144);
				} else if (callTypeStr.equals("RELOAD_WEB")
						|| callTypeStr.equals("REPLACE_WEB") || callTypeStr.equals("AUTH")) {
						
					if (!(this instanceof ImpMainActivity)) {
						Smart2ProcessController hsmartController_ = (Smart2ProcessController) this.getApplication();
						Class targetClass_
								= hsmartController_.getPageClass(Smart2ProcessController.mainActivityKey);
						request.setTargetClass(targetClass_);
					}
					sendRequest(callTypeStr, request, true, 1526144);
				} else {
					sendRequest(callTypeStr, request, false, 0);
				}
			} else {
				throw new NetworkException("invalidRequestSchema");
			}
		} catch (NetworkException networkException) {
			networkException.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
			Response response = new Response();
			response.setData(exception.toString());
			handleSuccess(response);
		}
    }

	@Override
    protected final void addFooterView(LinearLayout footerContainerView) {
        // The new frame with weight 1.0 fills the footer container. The page loads here only when
        // downloadMode is not 1; in mode 1 the UPDATE20 handlers load it after the version
        // request.
        super.webContainer = new FrameLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1.0F);
        
        initWebView();
        if(1 != AppConfig.downloadMode) {
	        AppUtil.loadAppSettings(this, appConfigPath);
	        String url = ImageWrapper.resolvePath(loginPagePath);
	        if(AppSettings.startPage != null && AppSettings.startPage.length() > 0) {
	        	url = ImageWrapper.resolvePath(AppSettings.startPage);
	        	Logger.logInfo(logTag, "setBody() :: url == >> "+url);
	        }
	        Intent I = this.getIntent();
			loadWithIntent(webView, url, I);
        }

        // Index 0 places the web view beneath any other children of the frame.
        super.webContainer.addView(webView, 0);
        footerContainerView.addView(super.webContainer, layoutParams);
     
    }

	@Override
    public final void handleSuccess(Response response) {
        String controllerName = "";
        Request request = response.getRequest();
        
        if(request != null) {
        	controllerName = request.getTag();
        	if (controllerName.equals("UPDATE20")) {
        		progressLayout.setVisibility(View.GONE);
        		setContentView(rootFrame); // the page's layout again, in the splash's place

    	        AppUtil.loadAppSettings(this, appConfigPath);
    	        String url = ImageWrapper.resolvePath(loginPagePath);
    	        if(AppSettings.startPage != null && AppSettings.startPage.length() > 0) {
    	        	url = ImageWrapper.resolvePath(AppSettings.startPage);
    	        	Logger.logInfo(logTag, "onSuccess() :: url == >> "+url);
    	        }

        		Intent I = this.getIntent();
				loadWithIntent(webView, url, I);
        		return;
        	}
        }
        
        super.handleSuccess(response);
    }



	@Override
	protected final void onPageLoaded(WebView view, String url) {
		super.onPageLoaded(view, url);

		Intent currIntent = this.getIntent();
		if(currIntent.hasExtra("external_callback")) {
			String external_data = null;
			String external_callback = currIntent.getStringExtra("external_callback");

			if(currIntent.hasExtra("external_data")) {
				external_data = currIntent.getStringExtra("external_data");
				currIntent.removeExtra("external_data");
			}
			currIntent.removeExtra("external_callback");

			Logger.logInfo(logTag, "onPageFinished external_data:"+external_data);
			Logger.logInfo(logTag, "onPageFinished external_callback:"+external_callback);

			if (webView != null) {
				// The name must be a dotted chain of JavaScript identifiers such as app.onData, so
				// only a function reference comes before the parentheses; any other name is
				// dropped without a call.
				if (external_callback != null && external_callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
					if(external_data != null) {
						String external_arg = toJsArgument(external_data);
						Logger.logInfo(logTag, "javascript:" + external_callback + "(" +external_arg + ")");
						webView.loadUrl("javascript:" + external_callback + "(" +external_arg + ")");
					} else {
						Logger.logInfo(logTag, "javascript:" + external_callback + "()");
						webView.loadUrl("javascript:" + external_callback + "()");
					}
				}
			}
		}
	}


	@Override
    protected final void addBottomView(LinearLayout bottomView) {
        super.addBottomView(bottomView);
        // Hides the content layout once the base class has added the bottom view.
        contentLayout.setVisibility(View.GONE);
    }



	@Override
    public final void handleFailure(Response response) {
    	String controllerName = "";
  
        Request request = response.getRequest();
        
        
        if(request != null) {
        	controllerName = request.getTag();
        	if (controllerName.equals("UPDATE20")) {
		        updating = false;
		        setContentView(rootFrame); // the page's layout again, in the splash's place

        	    AppUtil.loadAppSettings(this, appConfigPath);
    	        String url = ImageWrapper.resolvePath(loginPagePath);
    	        if(AppSettings.startPage != null && AppSettings.startPage.length() > 0) {
    	        	url = ImageWrapper.resolvePath(AppSettings.startPage);
    	        	Logger.logInfo(logTag, "onSuccess() :: url == >> "+url);
    	        }

    	        dismissProgress();
        		Intent I = this.getIntent();
				loadWithIntent(webView, url, I);
        		return;
        	}
        }

        super.handleFailure(response);
    }

	@Override
    protected final void addLayoutView(LinearLayout containerView) {
        // Hides the header and top divider after super builds them, and sets hasTopLayout to
        // false.
        super.addLayoutView(containerView);
        super.hasTopLayout = false;
        super.headerLayout.setVisibility(View.GONE);
        super.topDivider.setVisibility(View.GONE);
        
    }



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// On return from NetworkConfigurationActivity, settings are read again and the start page
		// is loaded; afterwards the splash and version request run if they are still pending.
		if (requestCode == this.requestCode) {
			AppUtil.loadAppSettings(this, appConfigPath);
		    String url = ImageWrapper.resolvePath(loginPagePath);
		    if(AppSettings.startPage != null && AppSettings.startPage.length() > 0) {
		    	url = ImageWrapper.resolvePath(AppSettings.startPage);
		    }
		    Intent currIntent = this.getIntent();
			loadWithIntent(webView, url, currIntent);
		}
		
		if (AppConfig.USE_VERSION_CHECK && !versionChecked) {
			showSplash();
		}
	}

	@Override
	public void onBackPressed() {
		// Back ends the app instead of leaving the page.
		exitApp();
	}

	@Override
	public void onDestroy() {
		this.exitApp();
		if (v3Checker.isRunning()) {
			v3Checker.stop();
		}
		super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		return super.onKeyDown(keyCode, e);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The new intent is stored first so later loads see its extras. The flags are checked in
		// the order session_timeout, Exit, Logout, Restart, and only the first true one acts: the
		// first two end the app, the last two reload it.
		setIntent(intent);
		if(intent.getBooleanExtra("session_timeout", false)) {
			exitApp();
			return;
		}
		if(intent.getBooleanExtra("Exit", false)) {
			exitApp();
			return;
		}
		if(intent.getBooleanExtra("Logout", false)) {
			reloadApp();
			return;
		}
		if(intent.getBooleanExtra("Restart", false)) {
			reloadApp();
			return;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Skipped entirely while an update is in progress. From the second resume on, once
		// checkRoot has made the checker, the antivirus is started again if it has stopped.
		// initApp runs on success, and also when it is still running, so each such resume repeats
		// the startup sequence.
		if(!updating) {
			if(!resumed) {
				resumed = true;
			} else if (v3Checker != null) { // set by the root check; the guide page and the gate's dialogs come before it
				/***********************************************************************
				 * onResume 상태에서 V3 Mobile Plus.... Running 상태 체크.
				 ***********************************************************************/
				Log.d("V3_TEST", "[onResume] isRunV3MobilePlus() : "+v3Checker.isRunning());
				if (!v3Checker.isRunning()) {
					int v3_result = v3Checker.start(AppConfig.clientId);
					Logger.logInfo("V3_TEST", "[onResume] showV3ResultCode : " + v3ResultMessage(v3_result));
					switch (v3_result) {
						case 0: // SUCCESS.
							initApp();
							break;
						case 101: // NOT INSTALLED.
							AlertDialog.Builder notInstalledBuilder = new AlertDialog.Builder(this);
							notInstalledBuilder.setCancelable(false);
							notInstalledBuilder.setMessage("V3 Mobile Plus 2.0 제품이 설치되어 있지 않습니다.\n어플을 종료합니다.");
							notInstalledBuilder.setPositiveButton("닫기", new LoginConfirmClickListener(this));
							notInstalledBuilder.show();
							break;
						// Unlike checkRoot, the connection and license errors here exit at once
						// without a dialog.
						case 103: // ERR_NOT_CONNECTABLE.
							this.exitApp();
							break;
						case 104: // ERR_INVALID_LICENSEKEY
							this.exitApp();
							break;
						default:
							// Unlisted codes take no action, so initApp does not run.
							break;
					}
				}else {
					this.initApp();
				}
			}
		}
		super.onResume();
	}
}
