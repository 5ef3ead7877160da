/*
 * Unzips an archive into a target directory and builds the reply for the page's callback.
 * unzipFile reads the source and target paths and their types from the request's param, resolves
 * both through FileUtil.resolvePath, and rejects either one that fails FileWriteTask.isWithinBase.
 * It then hands the pair to ZipUtil.unzip. A progress dialog is posted to the UI thread at the
 * start, and a dismiss is posted in the finally block. Each outcome is reported through the data's
 * result field, with file_path and, on failure, error_text.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.util.FileUtil;
import com.galvetia.hsmart.util.ZipUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 압축파일 해제 AsyncTask 클래스
 * 
 */
public class UnzipFileTask extends BaseTask {
	
	final String tag = this.toString();
	
	@Override
    protected Object doInBackground(Object[] arg0) {
		return unzipFile();
	}
	
	private Response unzipFile() {
		Request request = getListener();
		BaseActivity activity = request.getActivity();
		
		Response response = new Response();

		JSONObject requestDataJSONObject = (JSONObject) request.getData();
		JSONObject param;
		JSONObject responseJSONObject;
		
		String callback = "";
		String targetPath = "";
		try {
			param = requestDataJSONObject.getJSONObject("param");
		    // callback is required: when it or param is missing, getJSONObject or getString
		    // throws, and the outer catch answers with callback and targetPath still empty.
		    callback = param.getString("callback");
		    
		    activity.runOnUiThread(new ShowProgressRunnable(this, activity));
		    
		    String srcPath = "";
		    if ( param.has("source_path")) {
		    	srcPath = param.getString("source_path");
		    }
		    // Each path type defaults to "external" when the param leaves it out.
		    String srcPathType = "external";
		    if ( param.has("source_path_type")) {
		    	srcPathType = param.getString("source_path_type");
		    }
		    srcPath  = FileUtil.resolvePath(srcPathType, srcPath);
		    
		    if ( param.has("target_directory")) {
		    	targetPath = param.getString("target_directory");
		    }
		    String targetPathType = "external";
		    if ( param.has("target_directory_type")) {
		    	targetPathType = param.getString("target_directory_type");
		    }
		    targetPath = FileUtil.resolvePath(targetPathType, targetPath);
		    
		    try {
		    	if ( !FileWriteTask.isWithinBase(srcPathType, srcPath) || !FileWriteTask.isWithinBase(targetPathType, targetPath) ) {
		    		throw new IOException("Invalid path : " + srcPath + ", " + targetPath);
		    	}
		    	File sourceFile = new File(srcPath);
				File targetFile = new File(targetPath);
				// The target directory is created before the source is checked, so a missing
				// source still leaves the new directory in place; the result of mkdirs is not
				// checked.
				if ( !targetFile.exists() ) {
					targetFile.mkdirs();
				}
				
				if ( !sourceFile.exists() ) {
					Logger.logInfo(tag, "file not found : " + sourceFile);
					throw new IOException("File not found : " + sourceFile.toString());
				}
				
				try {
					ZipUtil.unzip(sourceFile, targetFile);
				} catch ( Exception e ) {
					e.printStackTrace();
					throw e;
				}
		    	responseJSONObject = new JSONObject();
				responseJSONObject.put("result", true);
				responseJSONObject.put("file_path", targetPath);
				response.setCallback(callback);
		    	response.setData(responseJSONObject);
		    } catch (Exception e) {
		    	responseJSONObject = new JSONObject();
		    	responseJSONObject.put("result", false);
				responseJSONObject.put("file_path", targetPath);
				responseJSONObject.put("error_text", e.getMessage());
				response.setCallback(callback);
		    	response.setData(responseJSONObject);
		    }
		} catch (Exception e) {
			responseJSONObject = new JSONObject();
			try {
				responseJSONObject.put("result", false);
				responseJSONObject.put("file_path", targetPath);
				responseJSONObject.put("error_text", e.getMessage());
			} catch (JSONException je) {
				je.printStackTrace();
			}
			
			response.setCallback(callback);
			response.setData(responseJSONObject);
			
			e.printStackTrace();
		} finally {
			activity.runOnUiThread(new DismissDialogRunnable(this, activity));
		}
		
		// The same Response is stored with setResponse and returned as the task's result.
		response.setRequest(request);
		setResponse(response);
		
		return response;
	}
}
