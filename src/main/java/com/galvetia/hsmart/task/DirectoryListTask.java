/*
 * Lists the entries of a device directory named by the request, returning each entry's path and
 * whether it is a directory. handleRequest reads the optional callback, source_directory and
 * source_directory_type. It resolves them into one path with FileUtil.resolvePath and passes that
 * path to listDirectory. The resulting object, with directory_info and result, becomes the
 * Response data, and any exception becomes an error Response without a callback.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.FileUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * list device's file / directory list
 */
public class DirectoryListTask extends HttpRequestTask {

	private final String TAG = this.toString();

	/**
	 * result is false when the path does not exist or when File.list() returns null, as it does
	 * for a regular file. An existing empty directory gives true with an empty array.
	 */
	private JSONObject listDirectory(String path) {
		
		JSONObject dataObj = new JSONObject();
		
		JSONArray dataArray = new JSONArray();
		
		try {
			File localFile = new File(path);
			
			if (localFile.exists()) {
				dataObj.put("directory_info", dataArray);
				
				String[] fileNameList = localFile.list();
				dataObj.put("result", fileNameList != null);
				
				for (int i = 0; fileNameList != null && i < fileNameList.length; i++) {
					JSONObject obj = new JSONObject();
					// file_path joins the requested path and the entry name, so it is absolute
					// only if the path was.
					File file = new File(path, fileNameList[i]);
					if (file.isDirectory()) {
						obj.put("file_path", file.getPath());
						obj.put("is_directory", true);
					} else {
						obj.put("file_path", file.getPath());
						obj.put("is_directory", false);
					}
					
					dataArray.put(obj);

					Logger.logInfo(TAG, "getDirectoryInfo : " + file.getPath());
				}
			} else {
				Logger.logInfo(TAG, "notFound : " + null);
				dataObj.put("directory_info", dataArray);
				dataObj.put("result", false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Logger.logInfo(TAG, dataObj.toString());
		return dataObj;
	}
	
	private Response handleRequest() {
		
		Response response = new Response();
		Request request = this.getListener();

		String callback = "";
		String source = "";
		// Directory type defaults to external when the request gives none, and source stays empty
		// when absent.
		String source_type = "external";
		try {
			JSONObject obj = (JSONObject) request.getData();

			JSONObject paramObj = obj.getJSONObject("param");
			if (paramObj.has("callback")) {
				callback = paramObj.getString("callback");
			}

			if (paramObj.has("source_directory")) {
				source = paramObj.getString("source_directory");
			}
			
			if(paramObj.has("source_directory_type")){
				source_type = paramObj.getString("source_directory_type");
			}
			
			String src = FileUtil.resolvePath(source_type, source);
			JSONObject dataObj = listDirectory(src);
			response.setData(dataObj);

            response.setCallback(callback);
			Logger.logInfo(TAG, "response::false");

			response.setError(false);
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setData(e);
		}
		Logger.logInfo(TAG, "requestListener::"+request.getListener());
		
		response.setRequest(request);
		
		this.setResponse(response);
		
		return response;
	}

	@Override
	protected Object doInBackground(Object... params) 
	{
		return this.handleRequest();
	}
}
