/*
 * Builds a WebView for app pages bound to its owning BaseActivity. The constructor enables
 * JavaScript, DOM storage and zoom, turns caching off, and installs custom view and chrome
 * clients. loadUrl sends "javascript:" URLs on API 19 and later through evaluateJavascript, so
 * their result reaches JsResultCallback; every other URL loads normally.
 */
package com.galvetia.hsmart.core.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * @see 웹 뷰 기본 구현
 */
@SuppressLint("NewApi")
public final class AppWebView extends WebView {

	/**
	 * 로그 TAG
	 */
	final String tag = this.toString();
	
	BaseActivity activity;

	/**
	 * @see 웹 뷰 기본 구현
	 * 
	 * @param activity
	 */
	public AppWebView(BaseActivity activity) {
		super(activity);

		this.activity = activity;

		getSettings().setDefaultTextEncodingName("UTF-8");
		setFocusable(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		
    	getSettings().setBuiltInZoomControls(true);
		getSettings().setUseWideViewPort(true);
		
		getSettings().setAppCacheEnabled(false);

		// With LOAD_NO_CACHE and the app cache disabled at zero size, every load goes to the
		// network.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setAppCacheMaxSize(0);
		
		setScrollBarStyle(1);
		
		// setDisplayZoomControls exists only from API 11. It hides the on-screen buttons while
		// pinch zoom stays on.
		if(Build.VERSION.SDK_INT >= 11) {
			getSettings().setDisplayZoomControls(false);
		}
 
      if(Build.VERSION.SDK_INT < 11)    
      {    
          needsZoomFix = true;    
      }   
      
      getSettings().setSupportZoom(true);
      
        setWebViewClient(new CustomWebViewClient(this, activity));
        setWebChromeClient(new CustomWebChromeClient(this));
	}

	/**
	 * 페이지 로드 대기 여부
	 */
	boolean pendingLoad = false;

	@Override
	public final void loadUrl(String url) {

		if (url.startsWith("javascript:")) {
			
			// evaluateJavascript is only available from API 19. Older versions fall through and
			// load the "javascript:" URL as a navigation.
			if(Build.VERSION.SDK_INT >= 19) {
				this.evaluateJavascript(url, new JsResultCallback(this));
				return;
			}
		}
		
		super.loadUrl(url);
	}

	boolean needsZoomFix = false;

}
