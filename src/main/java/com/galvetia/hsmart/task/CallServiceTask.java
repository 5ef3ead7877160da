/*
 * Runs an upload for a request whose data holds a "param" object naming a success and an error
 * JavaScript callback. doInBackground calls callService, which reads both names, shows a dialog on
 * the UI thread and passes the request to the upload handler registered with
 * BaseProcessController. It then dismisses the activity's progressDialog and posts the success
 * callback to the web view. Any exception on that path posts the error callback instead, and the
 * task stores and returns an error Response through setResponse.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.upload.UploadHandler;
import com.galvetia.hsmart.core.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 업로드 서비스를 호출하고 결과 콜백을 실행하는 AsyncTask 클래스
 * 
 */
public class CallServiceTask extends BaseTask {

	private final String tag = this.toString();

	@Override
    protected Object doInBackground(Object[] paramArrayOfParams) {
		Logger.logInfo(tag, "doInBackground::"+ Thread.currentThread());
		return callService();
    }
	
	private Response callService() {
		Request request = getListener();
		Response response = new Response();
		
		UploadHandler downloadService = BaseProcessController.getUploadService();
		Logger.logInfo(tag, "downloadService::" + downloadService);
		
		if ( downloadService != null ) {
			
			String successCallback = "";
			String errorCallback = "";
			try {
				
				// A missing "param" throws JSONException here, and control moves to the catch
				// block below.
				JSONObject requestJSONObject = (JSONObject) request.getData();
				JSONObject param = requestJSONObject.getJSONObject("param");
				// getString throws when a key is absent, so both success_callback and
				// error_callback are required.
				successCallback = param.getString("success_callback");
				errorCallback = param.getString("error_callback");
				
				BaseActivity activity = request.getActivity();
				// doInBackground runs off the UI thread, so the dialog is shown by posting to the
				// activity rather than calling showDialog directly.
				activity.runOnUiThread(new ShowUploadDialogRunnable(this, activity));
				
				Logger.logInfo(tag, "requestListener::" + request.getListener());
				downloadService.startUpload(request);
				
				// The dismissal and the success callback are reached only after startUpload
				// returns on this background thread.
				if ( activity.progressDialog != null ) {
					activity.progressDialog.dismiss();
				}
				
				// 3. script 호출
		    	if ( request.getActivity().webView != null ) {
		    		// The callback is skipped when the activity has no web view.
		    		request.getActivity().runOnUiThread(new SuccessCallbackRunnable(this, request, successCallback));
		    	}
				
			} catch ( Exception e) {
				// The callback name is read again because the failure may have happened before
				// errorCallback was assigned. If error_callback itself is missing, only the stack
				// trace is printed.
				JSONObject requestJSONObject = (JSONObject) request.getData();
				try {
					JSONObject param = requestJSONObject.getJSONObject("param");
					errorCallback = param.getString("error_callback");
					
					// 3. script 호출
			    	if ( request.getActivity().webView != null ) {
			    		request.getActivity().runOnUiThread(new ErrorCallbackRunnable(this, request, errorCallback));
			    	}
				} catch (JSONException je) {
					je.printStackTrace();
				}
				
				e.printStackTrace();
				
				// The error Response carries the request, the error flag and the exception itself
				// as its data.
				response.setRequest(request);
				response.setError(true);
				response.setData(e);
				setResponse(response);
				
				return response;
			}
		}
		// Reached when no upload handler is registered, and also after the success path, which
		// returns null rather than a Response.
		return null;
	}
}
