/*
 * Login screen and the entry to the post-login flow. initLayout fixes AppConfig values, loads
 * preferences, wipes the download directory and then hands off to the base class. addFooterView
 * inflates the form, prefills the saved credentials and wires the buttons. requestLogin sends an
 * "AUTH" request; the "LOGIN" response is processed in handleFailure, which sends a license log,
 * keeps the result and calls requestUpdate. The response to that update check starts HomeActivity,
 * and loginInProgress stops duplicate update checks. handleSuccess shows the response data as an
 * error dialog.
 */
package com.galvetia.hsmart.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.AppUtil;

import com.galvetia.hsmart.R;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferencesInitializer;
import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.configuration.view.NetworkConfigurationActivity;
import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.potal.DeviceRegistActivity;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.DialogHelper;
import com.galvetia.hsmart.util.JsonUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private TextView versionText;
	private ImageButton loginButton;
	private EditText userIdField;
	private EditText passwordField;
	private ImageButton netConfigButton;
	/**
	 * Reserved user IDs that open NetworkConfigurationActivity with a flag instead of logging in;
	 * see validateInput.
	 */
	private final String adminId = "_Admin";
	private final String webId = "_Web";
	private final String devId = "_Dev";
	/**
	 * Set to this in initLayout and used for string resources and finish().
	 */
	Context context;
	final String logTag = toString();

	@Override
	public final void addService(String activityId, String notificationKey) {
	}

	private void killProcess(Activity activity) {
		// The SDK string is parsed: below 8 the package is restarted directly, otherwise a
		// ProcessRestartWatcher runs on a new thread.
		if (Integer.parseInt(Build.VERSION.SDK) < 8) {
			((ActivityManager) activity.getSystemService(ACTIVITY_SERVICE)).restartPackage(activity.getPackageName());

		} else {

			new Thread(new ProcessRestartWatcher(this, activity), "Process Killer").start();
		}
	}

	/**
	 * Returns true only when the trimmed ID and password are both non-empty. It returns false
	 * after launching the config screen for a reserved ID or after showing an alert.
	 */
	protected final boolean validateInput() {
		String id = userIdField.getText().toString().trim();
		String pass = passwordField.getText().toString().trim();

		// Reserved IDs are checked before the empty checks and match exactly after trimming, so "
		// _Admin " opens the config screen with isAdmin and needs no password.
		if (this.userIdField.getText().toString().trim().equals(this.adminId)) {
			Intent intent = new Intent(this, NetworkConfigurationActivity.class);
			intent.putExtra("isAdmin", true);
			this.startActivity(intent);
			return false;
		} else if (this.userIdField.getText().toString().trim().equals(this.webId)) {
			Intent intent = new Intent(this, NetworkConfigurationActivity.class);
			intent.putExtra("isWeb", true);
			this.startActivity(intent);
			return false;
		} else if (this.userIdField.getText().toString().trim().equals(this.devId)) {
			Intent intent = new Intent(this, NetworkConfigurationActivity.class);
			intent.putExtra("isDev", true);
			this.startActivity(intent);
			return false;
		} else {

			if ("".equals(id)) {
				DialogHelper.showAlert(this, context.getString(R.string.login_NeedID));
				return false;
			}

			if ("".equals(pass)) {
				DialogHelper.showAlert(this, context.getString(R.string.login_NeedPass));
				return false;
			}
		}
		return true;
	}

	/**
	 * Set by requestUpdate and cleared by handleSuccess or by the update-check response; while it
	 * is set, requestUpdate does nothing.
	 */
	private boolean loginInProgress = false;

	public final void requestLogin() {
		// an unregistered device registers first: ActivationTask saves DEVICE_REGIST
		if (ConfigPreferencesInitializer.getPreferences().getString("DEVICE_REGIST", "").equals("")) {
			startActivity(new Intent(this, DeviceRegistActivity.class));
			return;
		}
		String id = userIdField.getText().toString().trim();
		String pass = passwordField.getText().toString().trim();

		// Overwrites the shared request field, which handleFailure also reassigns for later
		// requests.
		request = new Request();
		request.setPageId("LOGIN");
		request.setCallbackName("targetPage");
		request.setActivity(this);

		// Resulting shape: {param:{callback, message, auth_info:{password,user_id}, legacy_trcode,
		// legacy_message:{header:{...}, body:{}}}}.
		JSONObject jsonObject = new JSONObject();

		try {
			JSONObject paramObj = new JSONObject();
			JSONObject authInfoObj = new JSONObject();
			JSONObject service = new JSONObject();

			// org.json stores child references, so objects filled after being put still appear in
			// the parent.
			jsonObject.put("param", paramObj);
			paramObj.put("callback", "loginCallback");
			paramObj.put("message", "");
			paramObj.put("auth_info", authInfoObj);
			authInfoObj.put("password", pass);
			authInfoObj.put("user_id", id);
			paramObj.put("legacy_trcode", "SAMPL1");
			paramObj.put("legacy_message", service);
			JSONObject header = new JSONObject();
			header.put("result", true);
			header.put("error_code", "");
			header.put("error_text", "");
			header.put("info_text", "");
			header.put("message_version", "0.9");
			header.put("login_session_id", "");
			header.put("trcode", "SAMPL1");
			service.put("header", header);
			service.put("body", new JSONObject());

			request.setData(jsonObject);

			// On any exception before this point the error is only logged and no request is sent.
			sendRequest("AUTH", request, true, 1526145);

		} catch (Exception e) {
			Logger.logDebug(this.logTag, e.toString());
		}
	}

	@Override
	public final void initLayout(Bundle savedInstanceState) {
		context = this;
		// These AppConfig values are set before preferences are created and loaded.
		AppConfig.logLevelSetting = 4;

		AppConfig.userAgent = "BM20ANP0";
		AppConfig.serverHost = "203.0.113.10";
		AppConfig.serverPort = "28080";

		new ConfigPreferencesInitializer(this);

		ConfigPreferences.getInstance();

		ImageUtil.setAppDataPath(LocalFileProviderHsmart.rootPath);

		LocalFileProviderHsmart.setProviderName(LocalFileProviderHsmart.providerName);
		LocalFileProviderHsmart.setRootPath(LocalFileProviderHsmart.rootPath);

		// The download path below is built from AppConfig.downloadDir only after this call.
		ConfigPreferences.loadAppConfig();// 중요!

		AbstractDownloadService.setDownloadPath(LocalFileProviderHsmart.rootPath + AppConfig.downloadDir);

		String targetDir = LocalFileProviderHsmart.rootPath + AppConfig.downloadDir;
		File targetDirFile = new File(targetDir);
		// The download directory is deleted on every initLayout, before super.initLayout runs.
		if (targetDirFile.exists()) {
			FileUtil.deleteRecursively(targetDirFile);
			Logger.logInfo(logTag, "delete : " + LocalFileProviderHsmart.rootPath + AppConfig.downloadDir);
		}

		super.initLayout(savedInstanceState);

		Logger.logInfo(logTag, "processDownloadCheck ...");
		Logger.logInfo(logTag, "processDownloadCheck ...");
	}

	@Override
	protected final void addHeaderView(View rootView) {
	}

	@Override
	protected final void onWebViewReady(WebView webView, String url) {
	}

	// Here we add login view.
	@Override
	protected final void addFooterView(LinearLayout parentView) {

		LinearLayout layoutLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Inflated without a parent, then wrapped in a fill-parent LinearLayout.
		View loginView = LayoutInflater.from(this).inflate(R.layout.login, null);
		layoutLayout.addView(loginView);
		parentView.addView(layoutLayout, layoutLayoutParams);

		versionText = (TextView) loginView.findViewById(R.id.id_version);

		netConfigButton = (ImageButton) loginView.findViewById(R.id.id_login_net_configButton);
		loginButton = (ImageButton) loginView.findViewById(R.id.id_login_LoginButton);
		userIdField = (EditText) loginView.findViewById(R.id.id_login_EditText_userId);
		passwordField = (EditText) loginView.findViewById(R.id.id_login_EditText_password);

		// The saved password is restored only when a saved user ID exists.
		userIdField.setText(ConfigPreferences.getInstance().getUserId());
		if (ConfigPreferences.getInstance().getUserId().length() > 0) {
			passwordField.setText(ConfigPreferences.getInstance().getPassword());
		}

		Logger.logInfo(logTag, "loginButton.onClick");

		loginButton.setOnClickListener(new LoginButtonListener(this));
		netConfigButton.setOnClickListener(new VersionInfoClickListener(this));

	}

	@Override
	protected final void addLayoutView(LinearLayout parentView) {

	}

	@Override
	protected final void addBottomView(LinearLayout parentView) {

	}

	@Override
	protected final void onPageLoaded(final WebView webView, final String url) {
		// Copies the shared values and web preferences into the page's bizMOB JavaScript objects,
		// using the webView field rather than the parameter; nothing happens when that field is
		// null.
		if (this.webView != null) {
			try {
				this.webView.loadUrl("javascript:bizMOB.MStorage = " + JsonUtil.mapToJson(Smart2ProcessController.sharedValues).toString());
				this.webView.loadUrl("javascript:bizMOB.FStorage = " + JsonUtil.fromPreferences(Smart2ProcessController.webConfigPrefs));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void handleSuccess(Response response) {
		// The base handler runs first; a null response returns before loginInProgress is cleared.
		super.handleSuccess(response);
		if (response == null)
			return;
		loginInProgress = false;

		String errorMessage = null;

		// The message comes from the data: a JSONObject goes through getServerError, a String is
		// used as is, and any other data must be an Exception for the cast to succeed.
		if (response.getData() instanceof JSONObject) {
			Exception errorException = AppUtil.getServerError(((JSONObject) response.getData()));
			errorMessage = AppUtil.getErrorMessage(getApplicationContext(), errorException);

		} else if (response.getData() instanceof String) {
			errorMessage = (String) response.getData();
		} else {
			Exception errorException = (Exception) response.getData();
			errorMessage = AppUtil.getErrorMessage(getApplicationContext(), errorException);
		}

		AlertDialog.Builder messageDialog = new AlertDialog.Builder(LoginActivity.this).setMessage(errorMessage).setPositiveButton("확인", new DialogDismissListener(this));
		messageDialog.create().show();
	}

	private void requestUpdate() {
		// Only one update check can be pending at a time.
		if (loginInProgress) {
			return;
		}
		loginInProgress = true;

		// Set on every call; handleFailure matches the response page ID against this value to
		// recognise the update-check reply.
		AppConfig.updateCheckTrCode = "ZZ0006";

		request = new Request();
		request.setPageId(AppConfig.updateCheckTrCode);
		request.setCallbackName("targetPage");
		request.setActivity(this);
		sendRequest("UPDATE20", request, false, 0);
	}

	/**
	 * Holds the LOGIN response until the update-check response uses it; null before then.
	 */
	private JSONObject loginResult = null;

	@Override
	public final void handleFailure(Response response) {
		super.handleFailure(response);
		if (response == null) {
			return;
		}
		String pageId = response.getRequest().getPageId();
		// This local shadows the loginResult field.
		Object loginResult = response.getData();

		if (pageId != null) {
			// A LOGIN response sends the license log first, replacing the request field, and then
			// the block below starts the update check.
			if (pageId.equals("LOGIN")) {
				// send license log
				JSONObject data = new JSONObject();
				JSONObject headerObj = new JSONObject();
				JSONObject dataObj = new JSONObject();

				try {
					headerObj.put("url", "http://" + AppConfig.serverHost + ":" + AppConfig.serverPort + "/support/license/insertLicenseLog.json");
					headerObj.put("message", dataObj);
					dataObj.put("license_no", "YOUR_LICENSE_NO");
					dataObj.put("user_type", "USER");
					dataObj.put("device_type", "PRIVATE");
					dataObj.put("user_id", "test01");
					dataObj.put("device_id", "단말기ID");
					dataObj.put("company_id", "COMP0000000001");
					dataObj.put("app_key", "YOUR_APP_KEY");
					data.put("param", headerObj);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}

				request = new Request();
				request.setData(data);
				request.setActivity(this);

				sendRequest("REGISTER_LICENSE", request, false, 0);

			}

			if (pageId.equals("LOGIN")) {
				// The LOGIN data must be a JSONObject for this cast.
				this.loginResult = (JSONObject) loginResult;
				this.requestUpdate();
			} else if (pageId.equals(AppConfig.updateCheckTrCode)) {
				loginInProgress = false;

				try {
					// A JSONException from reading page_count is printed and HomeActivity is not
					// started.
					int pageCount = JsonUtil.getBodyInt(this.loginResult, "page_count");

					Intent intent = new Intent(LoginActivity.this, HomeActivity.class);

					intent.putExtra("page_count", pageCount);
					intent.putExtra("data", this.loginResult.toString());

					LoginActivity.this.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		// Logging and password focus happen for every non-null response, whatever its page ID.
		Logger.logInfo(logTag, "onSuccess " + pageId);
		Logger.logInfo(logTag, "result::" + loginResult);
		passwordField.requestFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any returning activity result triggers an update check, subject to the loginInProgress
		// guard.
		requestUpdate();
	}

	/**
	 * Back starts the process kill and then finishes this activity through context.
	 */
	@Override
	public void onBackPressed() {
		// quit login screen.
		killProcess(this);
		((Activity) context).finish();
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);

		// Rotation 90 or 270 selects the landscape background; onResume applies the same rule.
		int ort = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

		LinearLayout loginLayout = (LinearLayout) findViewById(R.id.LoginLayout);
		if (ort == Surface.ROTATION_90 || ort == Surface.ROTATION_270) {
			loginLayout.setBackgroundResource(R.drawable.login_bg_land);
		} else {
			loginLayout.setBackgroundResource(R.drawable.login_bg);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this one.
		setIntent(intent);
		// "Exit" kills and finishes, and "Logout" clears the password; both are checked
		// independently, so one intent can do both.
		if (intent.getBooleanExtra("Exit", false)) {
			killProcess(this);
			((Activity) context).finish();
		}
		if (intent.getBooleanExtra("Logout", false)) {
			passwordField.setText("");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The background is chosen again on every resume, because rotation may have changed while
		// paused.
		int ort = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();

		LinearLayout loginLayout = (LinearLayout) findViewById(R.id.LoginLayout);

		if (ort == Surface.ROTATION_90 || ort == Surface.ROTATION_270) {
			loginLayout.setBackgroundResource(R.drawable.login_bg_land);
		} else {
			loginLayout.setBackgroundResource(R.drawable.login_bg);
		}
	}
}
