/*
 * Background task that opens a local file named in the web layer's request and writes a JSON
 * result with "result" and "file_path". Images are handed back as an intent for the in-app image
 * viewer through the response. Other files are started at once as an ACTION_VIEW intent with a
 * MIME type and a file or content URI. If no app can open the file, the result is false and a
 * viewer-install prompt is posted to the UI thread. Every path stores the response with
 * setResponse, and no path marks it as an error.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.task.HttpRequestTask;
import com.galvetia.hsmart.util.FileUtil;
import com.galvetia.hsmart.view.ImageViewActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenFileTask extends HttpRequestTask {
	/**
	 * Uses the task's toString() so log lines from different task instances can be told apart.
	 */
	private final String logTag = toString();
	private Response openFile(){
		Response response = new Response();
		Request request = getListener();
		
		String callback = "";
		// This is the default path type when the request gives no "target_path_type";
		// FileUtil.resolvePath turns the type and relative path into the absolute path used below.
		String targetPathType = "external";

		JSONObject jsonObj = new JSONObject();

		Activity activity = request.getActivity();
		
		try {
			// A missing "param" object throws here and skips to the outer catch, which sends
			// result false with no callback name set.
			JSONObject jsonParam = ((JSONObject) request.getData()).getJSONObject("param");
			
			if (jsonParam.has("callback")) {		callback = jsonParam.getString("callback");}
			String targetPath = "";
			if (jsonParam.has("target_path")) {		targetPath = jsonParam.getString("target_path");}
			if (jsonParam.has("target_path_type")) {targetPathType = jsonParam.getString("target_path_type");}
			targetPath = FileUtil.resolvePath(targetPathType, targetPath);

			try{
				File localFile = new File(targetPath);
				if (localFile.exists()) {
					boolean isImage = FileUtil.isImageFile(targetPath);	
					Intent intent = null;
					// Images are not started here; the intent is returned in the response with
					// error false.
					if (isImage)
					{
						intent = new Intent(request.getActivity(), ImageViewActivity.class);
						intent.putExtra("imgName", targetPath);
						intent.putExtra("modal", false);

						response.setIntent(intent);
						response.setError(false);

						jsonObj.put("result", true);
						jsonObj.put("file_path", targetPath);
					}
					else
					{
						Uri uri;
						File file = new File(targetPath); 
						if(targetPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()))
						{
							uri = Uri.fromFile(new File(targetPath));
						}
						else
						{
							uri = Uri.fromFile(new File(targetPath));

							uri = Uri.parse("content://"
									+ LocalFileProviderHsmart.providerName + "/"
									+ uri.toString().substring(7 + LocalFileProviderHsmart.rootPath.length()));
						}
						// Success is recorded before the launch and is overwritten with false if
						// startActivity fails.
						jsonObj.put("result", true);
						jsonObj.put("file_path", targetPath);
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						String mime_type = FileUtil.getMimeType(targetPath);
						intent.putExtra("modal", false);
						// HWP files need their own MIME type
						String extension =FileUtil.getExtension(targetPath);
						// The extension check ignores case, so "A.HWP" also gets the hwp MIME
						// type.
						if(extension.toLowerCase().equals("hwp"))
							mime_type = "application/hwp";
						
						// for using FileProvider
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			                // From Android N on, both earlier URIs are replaced by a FileProvider
			                // URI under the "<package>.fileprovider" authority. The grant flags
			                // let the receiving app read and write it.
			                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
			                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			            }
						
						intent.setDataAndType(uri, mime_type);
						
						Logger.logInfo(logTag, uri.toString());
						Logger.logInfo("OA2", "mime_type:"+mime_type);
						try 
						{
							activity.startActivity(intent);
						} 
						catch (ActivityNotFoundException e) 
						{
							// The install prompt is shown for any missing handler, not only for
							// .hwp files. The dialog has to be created on the UI thread, because
							// this method runs in doInBackground.
							jsonObj.put("result", false);
							request.getActivity().runOnUiThread(new HwpInstallPromptRunnable(this, activity));
						}
					}	
					} else {
					// A path that does not exist gives result false and an empty file_path, the
					// same result the inner catch gives.
					jsonObj.put("result", false);
					jsonObj.put("file_path", "");
				}

			} catch (Exception e){
				e.printStackTrace();
				jsonObj.put("result", false);
				jsonObj.put("file_path", "");
			}
			
			response.setData(jsonObj);
			response.setCallback(callback);
			// Failure is reported only through the "result" field, so the JavaScript callback
			// still runs.
			response.setError(false);
		}
		catch (Exception e) {
			e.printStackTrace();
			try {
				jsonObj.put("file_path", "");
				jsonObj.put("result", false);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// No callback name is set on this path, so the web page is never told about the
			// failure.
			response.setError(false);
			response.setData(jsonObj);
			
		} 

		Logger.logInfo(logTag, "requestListener::" + request.getListener());
		
		response.setRequest(request);
		setResponse(response);
		return response;	
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return openFile();
	}
}
