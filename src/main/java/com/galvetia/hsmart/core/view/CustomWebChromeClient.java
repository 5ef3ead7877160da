/*
 * Handles browser-chrome events for the app's WebView. Console messages go to the app logger.
 * JavaScript alert and confirm prompts become native dialogs on host.activity, and their buttons
 * resolve the page's JsResult. Web SQL quota requests are granted up to a fixed ceiling, and
 * geolocation requests are allowed.
 */
package com.galvetia.hsmart.core.view;

import android.app.AlertDialog;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.galvetia.hsmart.core.logging.Logger;

final class CustomWebChromeClient extends WebChromeClient {

    private String tag;
    private AppWebView host;
    /**
     * Upper bound for a database quota grant, in bytes: 100 * 1024 * 1024 = 104857600, or 100 MiB.
     */
    private long maxQuota;

    CustomWebChromeClient(AppWebView host) {

        tag	= "BaseWebChromeClient";
        this.host = host;
        maxQuota = (long) (100 * 1024 * 1024);

    }

    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {

        Logger.logWeb(tag, message + " -- From line " + lineNumber + " of " + sourceID);

        // JavaScript errors are shown on screen at low log levels
       if (Logger.level < 3 && message != null && message.contains("Error")) 
        {
        	 // The activity is made visible before the dialog is shown. OK has no listener and the
        	 // dialog cannot be cancelled, so OK just dismisses it.
        	 host.activity.setVisible(true);
        	 new AlertDialog.Builder(host.activity).setTitle("WebViewError").setMessage(message).setPositiveButton(android.R.string.ok, null).setCancelable(false).create().show();
        }
    }

    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

        Logger.logInfo(tag, "event raised onExceededDatabaseQuota estimatedSize: " + Long.toString(estimatedSize) + " currentQuota: " + Long.toString(currentQuota) + " totalUsedQuota: " + Long.toString(totalUsedQuota));

        // A request under maxQuota gets exactly its estimated size, so asking for 5 MiB gives a 5
        // MiB quota. A 150 MiB request takes the else path. updateQuota is called on both paths,
        // so the request always gets an answer.
        if (estimatedSize < maxQuota) {

            long newQuota = estimatedSize;
            Logger.logInfo(tag, "calling quotaUpdater.updateQuota newQuota: " + Long.toString(newQuota));
            quotaUpdater.updateQuota(newQuota);

        } else {

            // Keep the current quota
            quotaUpdater.updateQuota(currentQuota);

        }

    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Allows this origin's request (true) without retaining the choice (false), so later
        // requests come through this callback again.
        callback.invoke(origin, true, false);

    }

    @Override
    public final boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {

        Logger.logWeb(tag, "onJsAlert");
        Logger.logWeb(tag, "view::".concat(String.valueOf(view)));
        Logger.logWeb(tag, "url::".concat(String.valueOf(url)));
        Logger.logWeb(tag, "message::".concat(String.valueOf(message)));
        // Returning true tells the WebView this client handles the alert. Because the dialog
        // cannot be cancelled, the JsResult is resolved only through OK.
        new AlertDialog.Builder(host.activity).setMessage(message).setPositiveButton(android.R.string.ok, new AlertOkListener(this, result)).setCancelable(false).create().show();

        return true;

    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {

        Logger.logWeb(tag, "onJsConfirm");
        Logger.logWeb(tag, "view::".concat(String.valueOf(view)));
        Logger.logWeb(tag, "url::".concat(String.valueOf(url)));
        Logger.logWeb(tag, "message::".concat(String.valueOf(message)));
        Logger.logWeb(tag, "result::".concat(String.valueOf(result)));
        // OK confirms and Cancel cancels the same JsResult. With cancelling disabled, the page's
        // confirm() cannot be left waiting by a back press or an outside tap.
        new AlertDialog.Builder(host.activity).setMessage(message).setPositiveButton(android.R.string.ok, new ConfirmOkListener(this, result)).setNegativeButton(android.R.string.cancel, new ConfirmCancelListener(this, result)).setCancelable(false).create().show();

        return true;

    }

}
