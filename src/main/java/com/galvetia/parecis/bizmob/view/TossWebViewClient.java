/*
 * WebViewClient for the payment screen that decides which links the WebView loads itself and which
 * are handed to other apps or to the activity.
 */
package com.galvetia.parecis.bizmob.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TossWebViewClient extends WebViewClient {

    private TossPaymentsActivity activity;

    TossWebViewClient(TossPaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;

        // http, https and javascript: URLs return false, so the WebView loads them itself.
        if (!URLUtil.isNetworkUrl(url) && !URLUtil.isJavaScriptUrl(url)) {
            if (url.startsWith("mcnc://")) {
                this.activity.onWebViewReady(view, url);
                result = true;
            } else {
                boolean isIntent = false;
                Uri parsedUri = null;
                try {
                    parsedUri = Uri.parse(url);
                } catch (Exception ignore) {
                    return result;
                }

                if ("intent".equals(parsedUri.getScheme())) {
                    isIntent = true;
                }

                // intent: URLs go through openIntentUrl; a false result lets the WebView try to
                // load the URL.
                if (isIntent) {
                    result = this.activity.openIntentUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, parsedUri);
                        activity.startActivity(intent);
                        result = true;
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        return result;
    }
}
