/*
 * Replaces the framework's server request with one that reports failures straight to the page.
 * When the request has no page id, no call is made: the response carries an Intent for the
 * request's target class, with targetPage set to the callback name. Otherwise sendRequest runs,
 * and a reply whose header result is false goes to RefusedReplyCallbackRunnable on the UI thread.
 * Any exception becomes an error header for ExceptionCallbackRunnable. Both error cases set the
 * error flag; the response data is the reply, or on an exception the exception object itself.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestTask extends com.galvetia.hsmart.task.HttpRequestTask {
    
    /**
     * Read by RefusedReplyCallbackRunnable when it logs the script it ran.
     */
    final String logTag = toString();
    
	private Response requestData(){
		Response response = new Response();
		Request request = getListener();
		
		String callbackName = "";
		
		// no page id: open the target activity directly
		if (request.getPageId().equals("")) {
			
			Intent intent = new Intent(request.getActivity(), request.getTargetClass());
			intent.putExtra("targetPage", request.getCallbackName());
			response.setIntent(intent);
			Logger.logInfo(logTag, "requestListener::" + request.getListener());
			response.setError(false);
    		
    	}
    	// normal access
    	else {
		
    		try {
    			// Without a callback in param, callbackName stays empty and the response gets no
    			// callback.
    			if (((JSONObject) request.getData()).getJSONObject("param").has("callback")) {
    				callbackName = ((JSONObject) request.getData()).getJSONObject("param").getString("callback");
    				response.setCallback(callbackName);
    			}
	
				JSONObject jsonData = sendRequest(request);

				JSONObject jsonHeader = jsonData.getJSONObject("header");
				
				// Full replies are logged only below log level 4.
				if (Logger.level < 4) {
					Logger.logInfo(logTag, "response::" + jsonData);
					Logger.logInfo(logTag, "header::" + jsonHeader);
				}
				
				// A header without result makes getBoolean throw, which lands in the catch as a
				// CE0001 error.
				if (!jsonHeader.getBoolean("result")) {
					Logger.logInfo(logTag, "result::false");
					request.getActivity().runOnUiThread(new RefusedReplyCallbackRunnable(this, request, callbackName, jsonData));
					response.setError(true);
				}
				
				response.setData(jsonData);
			}
			catch (Exception e){
				e.printStackTrace();
				JSONObject jsonData = new JSONObject();
				JSONObject jsonHeader = new JSONObject();
				try {
					jsonData.put("header", jsonHeader);
                    String errorText = null;
					jsonHeader.put("result", false);
					// Order matters: HttpResponseException, ConnectTimeoutException,
					// HttpHostConnectException and SocketTimeoutException are all IOException
					// subclasses, so testing IOException first would map all of them to NE0003. A
					// status of 404 gives error_code "HE0404".
					if (e instanceof HttpResponseException){
						jsonHeader.put("error_code", "HE0" + ((HttpResponseException) e).getStatusCode());
                        errorText = e.getMessage();
					}
					else if (e instanceof ConnectTimeoutException){
						jsonHeader.put("error_code", "NE0001");
                        errorText = e.getMessage();
					}
					else if (e instanceof HttpHostConnectException){
						jsonHeader.put("error_code", "NE0001");
                        errorText = e.getMessage();
					}
					else if (e instanceof SocketTimeoutException){
						jsonHeader.put("error_code", "NE0002");
                        errorText = "SocketTimeoutException";
					}
					else if (e instanceof IOException){
						jsonHeader.put("error_code", "NE0003");
                        errorText = e.getMessage();
					}
					else if (e instanceof NullPointerException){
						jsonHeader.put("error_code", "CE0001");
                        errorText = "NullPointerException";
					}
					else {
						jsonHeader.put("error_code", "CE0001");
                        errorText = e.getMessage();
					}
                    jsonHeader.put("error_text", errorText);
					
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				Logger.logInfo(logTag, "result::false");
				request.getActivity().runOnUiThread(new ExceptionCallbackRunnable(this, request, callbackName, jsonData));
				response.setError(true);
				// The Response gets the exception itself; the error JSON only goes to the page.
				response.setData(e);
				
			} 
			Logger.logInfo(logTag, "requestListener::" + request.getListener());
		} 
		
		response.setRequest(request);
		setResponse(response);
		return response;
	}
	
	@Override
	protected Object doInBackground(Object[] param) {
    	return requestData();
    }
}
