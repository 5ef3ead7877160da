/*
 * Deletes the files listed in a request's JSON param and reports a success flag for each resolved
 * path. doInBackground runs runDeleteFiles, which reads the callback name and list from the
 * request's param object. A non-empty list goes to deleteFiles; a missing or empty one gets an
 * error object instead. Either result, or a caught exception, is stored on the task's response
 * together with the request.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteFilesTask extends HttpRequestTask {

	private final String logTag = this.toString();

	private JSONObject deleteFiles(JSONArray list) {
		JSONObject result = new JSONObject();
		JSONArray arr = new JSONArray();
		try {
			result.put("list", arr);
			// Entries are handled in list order, and each one adds exactly one report object to
			// the shared "list" array.
			for(int i=0;list.length()>i;i++) {
				JSONObject jo = list.getJSONObject(i);
				String source = jo.getString("source_path");
				String uri_type = jo.getString("source_path_type");
				String path = com.galvetia.hsmart.util.FileUtil.resolvePath(uri_type, source);
				File f = new File(path);
				// A path is reported true only if it existed, FileWriteTask.isWithinBase accepts
				// it for its path type, and it no longer exists after deletion. Otherwise it is
				// reported false without touching the disk.
				if(f.exists() && FileWriteTask.isWithinBase(uri_type, path)) {
					Logger.logInfo(logTag, "remove file : "+f);
					FileUtil.deleteRecursively(f);
					f.delete();
					JSONObject fin = new JSONObject();
					fin.put("file_path", path);
					fin.put("result", !f.exists());
					arr.put(fin);
				} else {
					JSONObject fin = new JSONObject();
					fin.put("file_path", path);
					fin.put("result", false);
					arr.put(fin);
					Logger.logInfo(logTag, "file not found "+f);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return result;
	}

	private Response runDeleteFiles() {
		Response response = new Response();
		Request request = getListener();
		try {
			JSONObject data = (JSONObject) request.getData();
			String callback = "";
			JSONArray list = null;
			JSONObject param = data.getJSONObject("param");
			if(param.has("callback")) {
				callback = param.getString("callback");
			}

			if(param.has("list")) {
				list = param.getJSONArray("list");
			}

			JSONObject result = null;
			if(list != null && list.length() > 0) {
				result = deleteFiles(list);
				response.setData(result);
				response.setCallback(callback);
			} else {
				result = new JSONObject();
				result.put("result", false);
				result.put("error_text", "list is null or lenth : 0");
				response.setData(result);
				response.setCallback(callback);
			}
			response.setError(false);

		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setData(e);
		}

		Logger.logInfo(logTag, "requestListener::"+request.getListener());
		response.setRequest(request);

		setResponse(response);

		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runDeleteFiles();
	}

}
