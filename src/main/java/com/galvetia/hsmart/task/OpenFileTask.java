/*
 * Opens a file named in the request's "param" object. Image files get an Intent for
 * ImageViewActivity in the Response. Other files are started directly with an ACTION_VIEW Intent,
 * whose MIME type is looked up from the file extension. The outcome goes to the caller as JSON
 * with "result" and "file_path", and the Response is never flagged as an error. Failures show only
 * as result false with an empty file_path. When no app can open the file, a toast is also posted
 * to the UI thread.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.FileUtil;
import com.galvetia.hsmart.util.ResourceUtil;
import com.galvetia.hsmart.view.ImageViewActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenFileTask extends HttpRequestTask {
	private final String logTag = toString();
	
	@Override
	protected Object doInBackground(Object[] params) {
		return openFile();
	}
	
	@SuppressWarnings("deprecation")
	private Response openFile() {
		Response response = new Response();
		Request request = getListener();
		
		String callback = "";
		String path = "";
		// "external" is the default location type whenever the request gives no
		// "target_path_type".
		String file_path_type = "external";
		
		JSONObject responseJson = new JSONObject();
		
		Activity activity = request.getActivity();
		Intent intent = new Intent();
		try {
			JSONObject eaiMessage = (JSONObject) request.getData();
			JSONObject body = eaiMessage.getJSONObject("param");
			
			if(body.has("callback")){
				callback = body.getString("callback");
			}
			
			if(body.has("target_path")){
				path = body.getString("target_path");
			}
			
			if(body.has("target_path_type")){
				file_path_type = body.getString("target_path_type");
			}
			
			// The raw path is resolved against the location type before it is checked, so a
			// relative target_path depends on file_path_type.
			path = FileUtil.resolvePath(file_path_type, path);
			
			try {
				File file = new File(path);
				if (file.exists()) {
					
					// Images are not started here. The Intent is only put in the Response, unlike
					// the ACTION_VIEW branch below, which starts its activity directly.
					if(FileUtil.isImageFile(path)){							
						Intent viewImageIntent = new Intent(request.getActivity(),
								ImageViewActivity.class);
						viewImageIntent.putExtra("imgName", path);
						viewImageIntent.putExtra("modal", false);
						response.setIntent(viewImageIntent);
						response.setError(false);
						responseJson.put("result", true);
						responseJson.put("file_path", path);
						
					}else{

						Uri fileUri = Uri.fromFile(file);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);

						if (Build.VERSION.SDK_INT >= 24) {    //nougat
							fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						}
						intent.putExtra("modal", false);

						String type = "";
						try{
							// With no dot, lastIndexOf gives -1, so the substring starts at 0 and
							// the whole path becomes the extension. For "docs/a.pdf" the extension
							// is "pdf".
							String extension = path.substring(path.lastIndexOf(".") + 1);

							if (extension != null) {
								MimeTypeMap mime = MimeTypeMap.getSingleton();
								// For an extension MimeTypeMap does not know, this gives null, and
								// the Intent is then sent with no type.
								type = mime.getMimeTypeFromExtension(extension);
							}else{
								type = null;
							}
						}catch(Exception e){
							e.printStackTrace();
						}

						intent.setDataAndType(fileUri, type);

						Logger.logInfo(logTag, fileUri.toString());
						Logger.logInfo("OA2", "mime_type:" + type);

						try{
							activity.startActivity(intent);
							responseJson.put("result", true);
							responseJson.put("file_path", path);
						}catch(ActivityNotFoundException e){
							responseJson.put("result", false);
							responseJson.put("file_path", "");
							// The message begins with the MIME type, which is printed as "null"
							// when no type was found.
							String message = type + activity.getString(ResourceUtil.getStringId(activity, "oft_txt_error"));
							activity.runOnUiThread(new ToastRunnable(this, activity, message));
						}
					}
				}else{							
					Logger.logInfo(logTag,"File Not found : "+path);
					responseJson.put("result", false);
					responseJson.put("file_path", "");
				}			
			}catch(Exception e){
				e.printStackTrace();	
				responseJson.put("result", false);
				responseJson.put("file_path", "");
			}

			response.setData(responseJson);
			response.setCallback(callback);
			// Success and failure alike are reported with setError(false), so callers read the
			// outcome from "result" in the JSON.
			response.setError(false);
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				responseJson.put("file_path", "");
				responseJson.put("result", false);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// A missing "param", or a JSON failure, still ends as a non-error response with result
			// false. It has no callback set.
			response.setError(false);
			response.setData(responseJson);
		}

		Logger.logInfo(logTag, "requestListener::" + request.getListener());

		response.setRequest(request);
		setResponse(response);
		return response;
	}
}
