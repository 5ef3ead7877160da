package com.galvetia.hsmart.core.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.ResourceUtil;

final class CustomWebViewClient extends WebViewClient {

    private AppWebView host;
    private BaseActivity activity;

    public CustomWebViewClient(AppWebView host, BaseActivity activity) {

        super();

        this.host = host;
        this.activity = activity;

    }

    public final void onLoadResource(WebView view, String url) {

        // Resource loads are logged only below logger level 4.
        if (Logger.level < 4) {
        	 Logger.logInfo(host.tag, "onLoadResource");
             Logger.logInfo(host.tag, "view::".concat(String.valueOf(view)));
             Logger.logInfo(host.tag, "url::".concat(String.valueOf(url)));
        }


        super.onLoadResource(view, url);

    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
		if (Logger.level < 4) {
	        Logger.logInfo(host.tag, "onPageFinished");
	        Logger.logInfo(host.tag, "view::".concat(String.valueOf(view)));
	        Logger.logInfo(host.tag, "url::".concat(String.valueOf(url)));
	        Logger.logInfo(host.tag, "thread::" + Thread.currentThread());

		}

        host.activity.onPageLoaded(view, url);
        
        String resData = null;
        String resDataKey = null;
        String callback = null;

        Intent intent = host.activity.getIntent();

        // When present, a frameCount extra overwrites the activity's errorCount.
        if (intent.hasExtra("frameCount"))
        	host.activity.errorCount = intent.getExtras().getInt("frameCount");

        if (intent.hasExtra("data"))
            resData = intent.getExtras().getString("data");

        // dataKey is removed from the Intent once read, so a later finish with the same Intent
        // skips the pending-data lookup. The data and callback extras stay and are read again on
        // every finish.
        if (intent.hasExtra("dataKey"))
        {
        	resDataKey = intent.getExtras().getString("dataKey");
            intent.removeExtra("dataKey");
        }

        if (intent.hasExtra("callback"))
            callback = intent.getExtras().getString("callback");

        if (Logger.level < 4)
        	Logger.logInfo(host.tag, "isUnderHoneyComb::" + String.valueOf(host.needsZoomFix));

        // Injection runs on the first finish after onPageStarted, because pendingLoad is cleared
        // below. needsZoomFix makes it run on every finish.
        if (host.pendingLoad || host.needsZoomFix) {

		    Logger.logInfo(host.tag, "callback::".concat(String.valueOf(callback)));

            // With a non-empty callback, a non-empty dataKey takes priority over inline data. For
            // example, callback "show" with data {"n":1} and no dataKey loads
            // javascript:show({"n":1}). If neither source gives data, the activity gets a success
            // Response carrying the session_expired string.
            if (callback != null && !callback.equals("")) {
                Logger.logInfo(host.tag, "javascript:" + callback + "(" + resData + ")");
                if (resDataKey != null && !resDataKey.equals("")) {
                	// The application object must be a BaseProcessController. A null from
                	// removePending leads to the session_expired response.
                	BaseProcessController pc = (BaseProcessController) host.activity.getApplication();
                	String removedData = pc.removePending(resDataKey);
                	if (removedData != null) {
                        Logger.logWeb(host.tag, "javascript:".concat(callback).concat("(").concat(removedData).concat(")"));
                        host.loadUrl(new StringBuilder("javascript:").append(callback).append("(").append(removedData).append(")").toString());
                	}
                	else {
                		Response response = new Response();
                		response.setData((Object) host.activity.getString(ResourceUtil.getStringId(host.activity, "session_expired")));
    					host.activity.handleSuccess(response);
                	}
                }
            	else if (resData != null) {
                    Logger.logWeb(host.tag, "javascript:".concat(callback).concat("(").concat(resData).concat(")"));
                    host.loadUrl(new StringBuilder("javascript:").append(callback).append("(").append(resData).append(")").toString());
            	}
            	else {
            		Response response = new Response();
            		response.setData((Object) host.activity.getString(ResourceUtil.getStringId(host.activity, "session_expired")));
					host.activity.handleSuccess(response);
            	}
            }
            else if (resDataKey != null) {
            	Logger.logInfo(host.tag, "dataKey::".concat(String.valueOf(resDataKey)));
            	BaseProcessController pc = (BaseProcessController) host.activity.getApplication();
            	String removedData = pc.removePending(resDataKey);
            	if (removedData != null) {
                    Logger.logWeb(host.tag, "javascript:appcallOnLoad(" + resData + ")");
                    host.loadUrl(new StringBuilder("javascript:appcallOnLoad(").append(removedData).append(")").toString());
            	}
            	else  {
                    Logger.logWeb(host.tag, "javascript:appcallOnLoad(" + resData + ")");
                    host.loadUrl("javascript:appcallOnLoad()");
            	}
            }
            else {
	            // Data is pasted in unquoted, so it must already be a JavaScript expression. For
	            // example, "[1,2]" gives javascript:appcallOnLoad([1,2]).
	            if (resData != null) {
	                Logger.logWeb(host.tag, "javascript:appcallOnLoad(".concat(resData).concat(")"));
	                host.loadUrl(new StringBuilder("javascript:appcallOnLoad(").append(resData).append(")").toString());
	            }
	            else
	                host.loadUrl("javascript:appcallOnLoad()");
            }

        }

        // Both counters rise on every finish, whether or not anything was injected.
        host.activity.retryCount++;
        activity.pageLoadSeq++;

        // Fires PhoneGap's native-ready event. If that throws, the catch sets a global
        // _nativeReady flag instead.
        view.loadUrl("javascript:try{ PhoneGap.onNativeReady.fire();}catch(e){_nativeReady = true;}");

        host.pendingLoad = false;

        super.onPageFinished(view, url);

    }

    public final void onPageStarted(WebView view, String url, final Bitmap favicon) {

        Logger.logInfo(host.tag, "onPageStarted");
        Logger.logInfo(host.tag, "view::".concat(String.valueOf(view)));
        Logger.logInfo(host.tag, "url::".concat(String.valueOf(url)));

        // Arms the injection in onPageFinished.
        host.pendingLoad = true;

        super.onPageStarted(view, url, favicon);

    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        Logger.logWeb(host.tag, "onReceivedError");
        Logger.logWeb(host.tag, "errorCode::".concat(String.valueOf(errorCode)));
        Logger.logWeb(host.tag, "description::".concat(String.valueOf(description)));
        Logger.logWeb(host.tag, "failingUrl::".concat(String.valueOf(failingUrl)));
        // A failed load advances pageLoadSeq just as a finished one does.
        activity.pageLoadSeq++;

        super.onReceivedError(view, errorCode, description, failingUrl);

    }

    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        // Handle the error
        Log.e(host.tag, error.getPrimaryError() == SslError.SSL_IDMISMATCH ? "SslError.SSL_IDMISMATCH"
        				: error.getPrimaryError() == SslError.SSL_EXPIRED ? "SslError.SSL_EXPIRED"
        						: error.getPrimaryError() == SslError.SSL_MAX_ERROR ? "SslError.SSL_MAX_ERROR"
        								: error.getPrimaryError() == SslError.SSL_NOTYETVALID ? "SslError.SSL_NOTYETVALID"
        										: error.getPrimaryError() == SslError.SSL_UNTRUSTED ? "SslError.SSL_UNTRUSTED" : "error.getPrimaryError()");
        // The load is cancelled for every SSL error type; the chained test only picks the name to
        // log.
        handler.cancel();
    }
    
    /*
     * Indicates if the browser is allowed to handle a URL
     *
     * @param view The webview initiating the callback.
     * @param url The url to be handled.
     * @return Returning false would cause the url to be loaded in the browser.
     */
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("file://"))
            return super.shouldOverrideUrlLoading(view, url);
        
        host.activity.onWebViewReady(view, url);

        return true;
    
    }
}
