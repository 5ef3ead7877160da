/*
 * Abstract activity for hybrid web screens. initLayout builds a frame around a vertical base
 * layout and lets subclasses add views to it. initPlugins creates the callback server and plugin
 * manager, exposes them and a back-button bridge to page script, and registers default services.
 * loadUrl2 records the URL and posts a LoadUrlTask to the UI thread. That task copies intent
 * extras into the package fields here and starts a load-timeout watcher. When keepRunning is
 * false, pause and resume are forwarded to the plugins and the page. Destroy always forwards.
 */
package com.galvetia.hsmart.core.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.layout.ViewLayouts;
import com.renvovia.CallbackServer;
import com.renvovia.api.PluginManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * @see 기본 Activity<br>
 * <ul>
 * <li>{@link #addService(String, String)} 플러그인 서비스 추가</li>
 * <li>{@link #initLayout(Bundle)} 레이아웃 초기화</li>
 * <li>{@link #onPageLoaded(WebView, String)} 웹 페이지 로드 이벤트</li>
 * <li>{@link #handleSuccess(Response)} 데이터 처리 이벤트</li>
 * <li>handleFailure 데이터 처리 이벤트</li>
 * <li>executeJavascript</li>
 * </ul>
 */
public abstract class BaseActivity extends AbstractActivity {

	/**
	 * webView is not assigned in this class. LoadUrlTask and onResume dereference it without
	 * checks, so a subclass must set it before loadUrl2 runs.
	 */
	public AppWebView webView;
	public int errorCount = 0;
	public int retryCount = 0;
	protected PluginManager pluginManager;
	public CallbackServer callbackServer;
	protected boolean hideLoadingOnPageLoad = false;
	private boolean paused = false;
	private com.renvovia.api.b pluginResult = null;

	boolean hideLoadingDialogOnPageLoad = false;
	boolean loadInWebView = false;

	/**
	 * 스플래시 화면 리소스 ID
	 */
	int splashscreenRes = 0;

	/**
	 * 페이지 로드 타임아웃(밀리초)
	 */
	protected int loadUrlTimeout = 20000;
	
	/**
	 * Request TAG별 프로그래스 제거 여부 저장소
	 */
	protected static HashMap responseFlags = new HashMap();
	
	/**
	 * Both URLs are set only by loadUrl2.
	 */
	private String _url;
	private String baseUrl;

	public LinearLayout baseLayout;
	protected LinearLayout rootLayout;
	protected FrameLayout rootFrame;
	
	public LinearLayout contentLayout;
	
	public LinearLayout headerLayout;
	public LinearLayout footerLayout;

	/**
	 * When keepRunning is true, onPause and onResume leave the plugins, page events and timers
	 * untouched. LoadUrlTask overwrites it from the "keepRunning" extra, which defaults to true.
	 */
	boolean keepRunning = true;

	/**
	 * @see Activity 기본 구현
	 * 
	 */
	protected BaseActivity() {
		super();
	}

	/**
	 * 현재 데이터 로딩 페이지 Sequence
	 */
	protected int pageLoadSeq = 0;

	/**
	 * Returns defaultVal when the intent has no extras or no entry for name. A value stored under
	 * that name with a non-Boolean type fails the cast with ClassCastException.
	 */
	boolean getBooleanExtra2(String name, boolean defaultVal) {
		Boolean ret;

		Bundle exts = getIntent().getExtras();

		if (exts == null)
			return defaultVal;

		ret = (Boolean) exts.get(name);
		if (ret == null)
			return defaultVal;
		return ret;
	}

	/**
	 * Returns 0 both when the key is absent and when 0 is stored, so callers cannot tell these
	 * cases apart.
	 */
	int getIntExtra2(String name) {
		Integer ret;

		Bundle exts = getIntent().getExtras();

		if (exts == null)
			return 0;

		ret = (Integer) exts.get(name);
		if (ret == null)
			return 0;
		return ret;
	}

	@Override
	protected void initLayout(Bundle savedInstanceState) {

		try {
			
			
			// requestWindowFeature must come before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			

			Logger.logInfo(tag, "initent::" + getIntent());
			

			rootFrame = new FrameLayout(this);
			
			baseLayout = new LinearLayout(this);
			baseLayout.setLayoutParams(ViewLayouts.fillParams);
			
			Logger.logInfo(tag, "baseLayout::" + baseLayout);

			baseLayout.setOrientation(LinearLayout.VERTICAL);

    		// The calls run in a fixed order: bottom views, then footer views, then layout views.
    		// Children of the vertical base layout appear in that order.
    		addBottomView(baseLayout);        

			
			addFooterView(this.baseLayout);

			rootFrame.addView(baseLayout);

			addLayoutView(baseLayout);

			setContentView(rootFrame);

		} catch (Exception e) {
			Logger.logDebug(tag, e.toString());
			e.printStackTrace();

			Response response = new Response();
			response.setData(e.toString());
			handleSuccess(response);
		}

	}

	protected abstract void addHeaderView(View v);
	
	/**
	 * @see 웹 뷰 컴포넌트 초기화
	 * 
	 * @param appView
	 */
	protected final void initPlugins(WebView appView) {

		// The server and manager must exist before they are exposed to the page and before
		// addService uses the manager.
		callbackServer = new CallbackServer();

		pluginManager = new PluginManager(appView, this);

		backButtonBridge = new androidx.core.BackButtonBridge(this);

		// "PluginManager", "BackButton" and "CallbackServer" are the global names page script uses
		// to reach these objects.
		appView.addJavascriptInterface(BaseActivity.this.pluginManager,
				"PluginManager");

		appView.addJavascriptInterface(backButtonBridge, "BackButton");
		appView.addJavascriptInterface(BaseActivity.this.callbackServer,
				"CallbackServer");

		// "Geolocation" and "Location" are both registered to the same class.
		addService("App", "com.renvovia.App");

		addService("Geolocation", "com.renvovia.GeoBroker");
		
		addService("Device", "com.renvovia.Device");
		addService("Accelerometer", "com.renvovia.AccelListener");
		addService("Compass", "com.renvovia.CompassListener");
		addService("Media", "com.renvovia.AudioHandler");
		addService("Camera", "com.renvovia.CameraLauncher");
		addService("Contacts", "com.renvovia.ContactManager");
		addService("Crypto", "com.renvovia.CryptoHandler");
		addService("File", "com.renvovia.FileUtils");
		addService("Location", "com.renvovia.GeoBroker");
		addService("Network Status", "com.renvovia.NetworkManager");
		addService("Notification", "com.renvovia.Notification");
		addService("Storage", "com.renvovia.Storage");
		addService("Temperature", "com.renvovia.TempListener");
		addService("FileTransfer", "com.renvovia.FileTransfer");
	}

	/**
	 * @see Phonegap Plugin 서비스 추가
	 * 
	 * @param serviceType
	 * @param className
	 * @see Phonegap Plugin
	 */
	public void addService(String serviceType, String className) {
		// pluginManager is set only by initPlugins, so a call made before it fails with a
		// NullPointerException.
		pluginManager.addService(serviceType, className);
	}

	protected abstract void onWebViewReady(WebView webView2, String url);

	protected abstract void onPageLoaded(WebView webView2, String url);

	protected abstract void addFooterView(LinearLayout footerLayout2);
	protected abstract void addLayoutView(LinearLayout footerLayout2);
	
	protected abstract void addBottomView(LinearLayout footerLayout2);

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void handleSuccess(Response response) {
		setVisible(true);

		Logger.logInfo(tag, "hideProgress");
		
		dismissProgress();

		Logger.logInfo(tag, "onError::" + response);
	}

	@Override
	public void handleFailure(Response response) {
		// Failure dismisses the progress dialog unless the static responseFlags has an entry for
		// the request's tag. For example, the entry "search" to false keeps the dialog up when a
		// request tagged "search" fails.
		Logger.logInfo(tag, "hideProgress");

		Request request = response.getRequest();
		boolean isDismiss = true;
		if(request != null) {
			String requestTag = request.getTag();
			if(responseFlags.containsKey(requestTag))
			{
				Logger.logInfo(tag, requestTag);
				isDismiss = (Boolean) responseFlags.get(requestTag);
			}
		}
		
		if (isDismiss)
			dismissProgress();

		Logger.logInfo(tag, "onSuccess::" + response);
	}

	@Override
	public void executeJavascript(String js) {
		// The script is handed to the callback server for the page to collect, rather than loaded
		// into the web view.
		this.callbackServer.sendJavascript(js);
	}

	/**
	 * @see url에 해당하는 페이지 로드
	 * 
	 * @param url
	 */
	public void loadUrl2(String url) {
		System.out.println("loadUrl(" + url + ")");

		_url = url;

		int sep = url.lastIndexOf('/');

		baseUrl = (sep > 0) ? url.substring(0, sep) : _url;

		System.out.println("url=" + url + " baseUrl=" + baseUrl);

		// The task touches the web view and dialogs, so it must run on the UI thread.
		runOnUiThread(new LoadUrlTask(this, this, url));

	}

	private androidx.core.BackButtonBridge backButtonBridge;

	public final void loadWithIntent(WebView webView, String url, Intent intent) {

		if (webView == null)
			Logger.logInfo(tag, "WebView(null) : " + url);

		String method = "";
		String targetPageParam = "";
		
		// The extras are removed as they are read, so loading again with the same intent falls
		// back to a plain load.
		if(intent.hasExtra("method")) {
			method = intent.getStringExtra("method");
			intent.removeExtra("method");
		}
		if(intent.hasExtra("target_page_param")) {
			targetPageParam = intent.getStringExtra("target_page_param");
			intent.removeExtra("target_page_param");
		}

		// Only the exact lowercase "post" takes the POST path. Any other or missing method loads
		// through AppWebView.loadUrl, which requires webView to be an AppWebView.
		if (method.equals("post")) {
			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				try {
					// Each key of the JSON object becomes a form field. For example,
					// {"id":"7","q":"a b"} posts id=7 and q=a+b. Invalid JSON is logged, and an
					// empty form is posted.
					JSONObject extras = new JSONObject(targetPageParam);

					Iterator<?> keys = extras.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						nameValuePairs.add(new BasicNameValuePair(key,
								extras.getString(key).toString()));
					}

				} catch (Exception e) {

					Logger.logInfo(tag, e.getMessage());
				}

				try {
					HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs);
					// When a page is already loaded, its cache, history and drawing cache are
					// dropped before the new post.
					if(webView != null && webView.getUrl() != null) {
						webView.clearCache(false);
						webView.clearAnimation();
						webView.clearHistory();
						webView.freeMemory();
						webView.clearView();
						webView.destroyDrawingCache();
					}
					webView.postUrl(url, EntityUtils.toByteArray(entity));
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			((AppWebView)webView).loadUrl(url);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.logWarning("CHANGE ORIENT: ", "onConfigurationChanged");

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Logger.logWarning("CHANGE ORIENT: ", "ORIENTATION_LANDSCAPE");
			// headerLayout is used whenever footerLayout is set, so the two must be assigned
			// together. In portrait they reappear only if rootLayout, which is also assigned
			// elsewhere, has children.
			if(footerLayout != null)
			{
				footerLayout.setVisibility(View.GONE);
				headerLayout.setVisibility(View.GONE);
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Logger.logWarning("CHANGE ORIENT: ", "ORIENTATION_PORTRAIT");
			if(footerLayout != null && this.rootLayout.getChildCount() > 0)
			{
				footerLayout.setVisibility(View.VISIBLE);
				headerLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// On destroy the page pause event fires whatever keepRunning is. Each part is null-checked
		// because initPlugins may never have run.
		if(webView != null) {
			webView.loadUrl("javascript:try{PhoneGap.onPause.fire();}catch(e){};");
		}
		if (this.pluginManager != null) {
			this.pluginManager.onDestroy();
		}
		if(callbackServer != null) {
			this.callbackServer.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.logInfo(tag, "onPause");
		// Send pause event to JavaScript
		Logger.logInfo(tag, "keepRunning::" + keepRunning);
		// pauseTimers pauses JavaScript timers and layout for every WebView in the process, not
		// just this one.
		if (!keepRunning) {
			if (this.pluginManager != null) {
				this.pluginManager.onPause();
			}
			if(this.webView != null) {
				this.webView.loadUrl("javascript:try{PhoneGap.onPause.fire();}catch(e){};");
				this.webView.pauseTimers();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike onPause, there are no null checks here, so with keepRunning false, initPlugins
		// and webView must already be set.
		if (!keepRunning) {
			this.pluginManager.onResume();

			this.webView.loadUrl("javascript:try{PhoneGap.onResume.fire();}catch(e){};");
			this.webView.resumeTimers();

		}
	}

}
