/*
 * Reads a file named by the request's param and returns its content either as text in a charset or
 * as Base64. readFile resolves the path with FileUtil.resolvePath, checks that the file exists,
 * calls readFileContent and builds a JSON result with a result flag. The response itself is never
 * marked as an error, so callers must check result.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadFileTask extends HttpRequestTask {

	private final String tag = this.toString();

	/**
	 * Loads the whole file into a buffer sized from File.length with a single read call. Failures
	 * inside are rethrown as RuntimeException with the same message, and readFile turns that
	 * message into file_data.
	 */
	private static String readFileContent (String filePath, String readType, String charset){
		String returnStr ="";
		try {
			File imageFile = null;
			imageFile = new File(filePath);
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(imageFile);
				byte []imgBuffer = new byte[(int)imageFile.length()];
				if(fileInputStream.read(imgBuffer) ==-1){
					Logger.logInfo("ReadFileByBase64Task", "fileInputStream.read(imgBuffer) == -1 ");
				}
				fileInputStream.close();
				fileInputStream = null;

				// readType arrives lowercased from readFile, so "Base64" works. An unknown type
				// such as "hex" yields the text "Unknown type : hex" while result is still true.
				if(readType.equals("base64")){
					returnStr = new String(Base64.encodeBase64(imgBuffer));
				} else if (readType.equals("text")){
					returnStr = new String(imgBuffer, charset);
				} else {
					returnStr = "Unknown type : " + readType;
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (fileInputStream != null) {
					fileInputStream.close();
					fileInputStream = null;
				}
			}

		} catch (Exception e) {
			// Lets the wrapped RuntimeException through; other exceptions are only printed and the
			// empty default is returned.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			e.printStackTrace();
		}

		return returnStr;
	}

	private Response readFile() {
		Response response = new Response();

		Request request = getListener();

		String callback = "";
		// With these defaults, a param holding only source_path is read as UTF-8 text from the
		// external location.
		String type = "text"; // read data type. default is text
		String source_path = "";
		String source_path_type = "external";
		String charset = "UTF-8";
		String fileFullPath = "";

		JSONObject responseData = new JSONObject();
		try {

			// get param
			JSONObject param = ((JSONObject) request.getData()).getJSONObject("param");
			// get callback
			if(param.has("callback")){
				callback = param.getString("callback");
			}
			// get type
			if(param.has("type")){
				type = param.getString("type");
			}
			// get source_path
			if(param.has("source_path")){
				source_path = param.getString("source_path");
			}
			// get source_path_type
			if(param.has("source_path_type")){
				source_path_type = param.getString("source_path_type");
			}
			// get charset
			if(param.has("charset")){
				charset = param.getString("charset");
			}

			// An empty source_path skips the read and reports result false with an empty
			// file_path.
			if(source_path.length() > 0){
				fileFullPath = FileUtil.resolvePath(source_path_type, source_path);

				// set file object
				File imageFile = new File(fileFullPath);

				if(imageFile.exists()){ // if exist

					try {
						// readFile and return string data
						String imageBase64 = readFileContent(fileFullPath, type.toLowerCase(), charset);
						// set file_data in result
						responseData.put("file_data", imageBase64);
						responseData.put("type", type);
						// success
						responseData.put("result", true);
					} catch (Exception e) {
						// failed
						responseData.put("file_data", e.getMessage());
						responseData.put("type", type);
						responseData.put("result", false);
					}

				} else { // not exist

					// not exists
					responseData.put("result", false);
					// A missing file reports the resolved path and "file not found", but no type
					// or file_data.
					responseData.put("file_path", fileFullPath);
					responseData.put("error_text", "file not found");
				}
			} else {
				// empty source path
				responseData.put("result", false);
				responseData.put("file_path", "");
			}
		} catch (Exception e) {
			// JSON errors, such as a missing param object, end here with result false and whatever
			// path had been resolved so far.
			e.printStackTrace();
			try {
				// failed
				responseData.put("result", false);
				responseData.put("file_path", fileFullPath);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		response.setCallback(callback);
		response.setError(false);
		response.setData(responseData);
		response.setRequest(request);

		setResponse(response);

		return response;
	}

	@Override
	protected Object doInBackground(Object... requests) {
		return readFile();
	}
}
