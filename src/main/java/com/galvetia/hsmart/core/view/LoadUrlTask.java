/*
 * Runs on the UI thread after loadUrl2 posts it. It copies launch extras into the activity: splash
 * background, loading flags, timeout and keepRunning. It then initialises the callback server with
 * the URL and may show a loading notification through the plugin manager. Finally it starts a
 * timeout watcher thread for the current page sequence and loads the URL. initPlugins and webView
 * must already be set.
 */
package com.galvetia.hsmart.core.view;

import android.os.Bundle;

import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONArray;

final class LoadUrlTask implements Runnable {

	private BaseActivity owner;
	private String url;
	final BaseActivity activity;

	LoadUrlTask(BaseActivity owner, BaseActivity activity, String url) {
		this.owner = owner;
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run() {
		// Load the splashscreen
		activity.splashscreenRes = activity.getIntExtra2("splashscreen");
		if (activity.splashscreenRes != 0) {

			activity.webView.setBackgroundColor(0x00000000);
			activity.webView.setBackgroundResource(activity.splashscreenRes);
		}

		activity.hideLoadingDialogOnPageLoad = activity.getBooleanExtra2("hideLoadingDialogOnPageLoad", false);
		activity.loadInWebView = activity.getBooleanExtra2("loadInWebView", false);

		// Only a positive value replaces the timeout. A missing extra reads as 0 and keeps the
		// current value, 20000 ms at first.
		int t = activity.getIntExtra2("loadUrlTimeoutValue");
		if (t > 0) {
			activity.loadUrlTimeout = t;
		}
		activity.keepRunning = activity.getBooleanExtra2("keepRunning", true);

		// Init callback server with the url
		activity.callbackServer.init(url);

		//Loading 준비
		Bundle extras = activity.getIntent().getExtras();
		String loading = null;
		if(extras != null) {
			String tmp = extras.getString("loadingDialog");
			if(tmp != null)
				loading = tmp;
			
		}
		
		Logger.logInfo(owner.tag, "loading::" + loading);
		

		if (loading != null) {
			//데이터 설정
			
			String title = "";
			String message = loading;

			// "Title,Body" gives the title "Title" and the message "Body". With no comma, or a
			// comma in first place, the whole text is the message and the title is empty. An empty
			// value uses the fixed default message.
			if (loading.length() > 0) {
				int i = loading.indexOf(',');
				if (i > 0) {
					title = loading.substring(0, i);
					message = loading.substring(i+1);
				}

			} else {
				message = "Loading Application...";
			}

			JSONArray arr = new JSONArray();
			arr.put(title);
			arr.put(message);

			//Progress 표시
			activity.pluginManager.exec("Notification", "activityStart", null, arr.toString(), false);

		}
		


		//Timeout 감시
		final int finalLoadSeq = activity.pageLoadSeq;

		// The watcher captures pageLoadSeq now. After loadUrlTimeout ms it stops loading only if
		// the value has not changed.
		Runnable timoutCheck = new LoadTimeoutWatcher(this, finalLoadSeq);
		new Thread(timoutCheck).start();

		//html 로딩
		activity.webView.loadUrl(url);
		
		
	}

}
