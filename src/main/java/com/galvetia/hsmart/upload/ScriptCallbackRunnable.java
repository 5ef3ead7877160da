/*
 * Calls a page JavaScript function in the request activity's web view, with the result JSON as its
 * single argument. For callback "done" and result {"a":1}, the URL is javascript:done({"a":1}).
 * The runnable has to run on the UI thread.
 */
package com.galvetia.hsmart.upload;

import com.galvetia.hsmart.core.common.Request;

import org.json.JSONObject;

final class ScriptCallbackRunnable implements Runnable {
    private UploadServiceImpl service;
    private Request request;
    private String callbackName;
    private JSONObject result;

    ScriptCallbackRunnable(UploadServiceImpl service, Request request, String callbackName,
            JSONObject result) {
        super();
        this.service = service;
        this.request = request;
        this.callbackName = callbackName;
        this.result = result;
    }

    @Override
    public final void run() {
        this.request.getActivity().webView.loadUrl("javascript:" + this.callbackName + "(" + this.result.toString() + ")");
    }
}
