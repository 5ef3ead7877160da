/*
 * Calls a JavaScript function in the activity's web view by loading a "javascript:" URL, then logs
 * that URL under the bridge's log tag. WebView calls belong on the UI thread, so post it there.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONObject;

/**
 * Javascript 함수 호출
 *
 */
final class JavascriptCallRunnable implements Runnable{
    private JsBridgeTask bridge;
    private Request request;
    private String scriptName;
    private JSONObject scriptParams;
    
    JavascriptCallRunnable(JsBridgeTask bridge, Request request, String strJsFunction, JSONObject params) {
        this.bridge = bridge;
        this.request = request;
        
    	this.scriptName = strJsFunction;
    	this.scriptParams = params;
    }
    
    @Override
    public final void run(){
    	// The params go in through their string form, so function "cb" with {"a":1} loads
    	// javascript:cb({"a":1}), and null params pass the literal null.
    	request.getActivity().webView.loadUrl("javascript:" + scriptName + "(" + scriptParams + ")");
    	
    	Logger.logInfo(bridge.logTag, "javascript:" + scriptName + "(" + scriptParams + ")" );
    }
}
