/*
 * Reports whether a path exists and whether it is a directory. getFileInfo reads callback,
 * source_path and source_path_type from the request's "param" object, resolves the path through
 * FileUtil.resolvePath, checks it on disk and returns a Response that is also stored with
 * setResponse.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.FileUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 폴더 또는 파일 정보를 반환한다.
 */
public class FileInfoTask extends HttpRequestTask {
	
	private final String logTag = this.toString();

	@Override
	protected Object doInBackground(Object[] params) {

		return getFileInfo();
	}

	/**
	 * 폴더/파일 정보를 조회한다.
	 * 
	 * @return 작업 실행 결과
	 */
	private Response getFileInfo() {

		Response response = new Response();
		Request request = this.getListener();
		String callback = "";
		String sourcePath = "";
		String sourcePathType = "external"; // 외부 경로를 기본으로
		
		// 파라미터 설정
		try {
			JSONObject json = (JSONObject) request.getData();
			// Unlike the keys inside it, "param" is required: getJSONObject throws when it is
			// absent, which lands in the catch below and yields an error response with no callback
			// set.
			JSONObject param = json.getJSONObject("param");
			if (param.has("callback")) {
				callback = param.getString("callback");
			}
			if (param.has("source_path")) {
				sourcePath = param.getString("source_path");
			}
			if (param.has("source_path_type")) {
				sourcePathType = param.getString("source_path_type");
			}
			
			sourcePath = FileUtil.resolvePath(sourcePathType, sourcePath);
			
			// 파일 정보 확인
			File sourceFile = new File(sourcePath);
			JSONObject dataJSON = new JSONObject();
			// An existing folder gives {"result":true,"file_path":...,"is_directory":true}; a
			// missing path gives result false and leaves out is_directory.
			if (sourceFile.exists()) {
				dataJSON.put("result", true);
				dataJSON.put("file_path", sourcePath);
				dataJSON.put("is_directory", sourceFile.isDirectory());
			}
			else {
				dataJSON.put("result", false);
				dataJSON.put("file_path", sourcePath);
			}
			response.setData(dataJSON);
			
			response.setCallback(callback);
			response.setError(false);
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setData(e);
		}
		Logger.logInfo(logTag, "requestListener::"
				+ request.getListener());
		response.setRequest(request);

		this.setResponse(response);

		return response;
	}
}
