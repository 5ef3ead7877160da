package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONObject;

final class RefusedReplyCallbackRunnable implements Runnable {
    private HttpRequestTask owner;
    private Request requestInfo;
    private String callbackName;
    private JSONObject result;

    RefusedReplyCallbackRunnable(HttpRequestTask paramHttpRequestTask, Request paramRequest, String paramString, JSONObject paramJSONObject) {
      this.owner = paramHttpRequestTask;
      this.requestInfo = paramRequest;
      this.callbackName = paramString;
      this.result = paramJSONObject;
    }

    @Override
    public final void run() {
      this.requestInfo.getActivity().webView.loadUrl("javascript:" + this.callbackName + "(" + toScriptLiteral(this.result) + ")");
      Logger.logInfo(owner.logTag, "javascript:" + this.callbackName + "(" + this.result + ")");
    }

    // '%' only occurs inside JSON string literals; writing it as a unicode escape keeps
    // the value intact when the javascript: URL is percent-decoded before it runs.
    private static String toScriptLiteral(JSONObject json) {
      return String.valueOf(json).replace("%", "\\u0025");
    }
  }
