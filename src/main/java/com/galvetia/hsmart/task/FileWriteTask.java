/*
 * Writes request-supplied data to a file, either as Base64-decoded bytes or as text encoded in a
 * chosen charset. doInBackground calls writeFile, which reads the param fields with defaults and
 * resolves target_path against target_path_type through FileUtil.resolvePath. writeFile rejects a
 * path outside that type's base directory using isWithinBase, then picks the writer by type. The
 * result is a JSON object with result and file_path, wrapped in a non-error Response that is
 * passed to setResponse. isWithinBase is package-visible and is also called by CopyFileTask.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 파일쓰기 AsyncTask 클래스
 * 
 */
public class FileWriteTask extends BaseTask {

	private final String tag = this.toString();

	@Override
    protected Object doInBackground(Object[] paramArrayOfParams) {
		return writeFile();
	}
	
	/**
	 * 바이너리 파일 저장하기
	 * @param filePath
	 * @param binaryData
	 * @return true - 성공 / false - 실패
	 */
	private static boolean writeBase64File(String filePath, String binaryData) {
		boolean fileWriteResult = false;
		FileOutputStream fos = null;
		
		try {
			// The whole payload is decoded in memory before any directory or file is touched.
			byte[] binary = Base64.decodeBase64(binaryData.getBytes());
			String dirPath = "";
			// The parent directory is the text before the last "/", for example "/data/x/y.txt"
			// gives "/data/x". With no slash, or a slash only at index 0, dirPath stays empty and
			// nothing is created.
			if ( filePath.lastIndexOf("/") > 0 ) {
				dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
			}
			File dirFile = new File(dirPath);
			if ( !dirFile.exists() ) {
				dirFile.mkdirs();
			}
			File file = new File(filePath);
			fos = new FileOutputStream(file);
			fos.write(binary);
			
			fileWriteResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ( fos != null ) {
				try {
					// A flush or close failure turns the result back to false, even after the
					// write itself succeeded.
					fos.flush();
					fos.close();
				} catch (IOException ie) {
					ie.printStackTrace();
					fileWriteResult = false;
				}
			}
		}
		
		return fileWriteResult;
	}
	
	/**
	 * 텍스트 파일 저장하기
	 * @param filePath
	 * @param data
	 * @param charset
	 * @return true - 성공 / false - 실패
	 */
	private static boolean writeTextFile(String filePath, String data, String charset) {
		boolean fileWriteResult = false;
		FileOutputStream fos = null;
		
		try {
			String dirPath = "";
			if ( filePath.lastIndexOf("/") > 0 ) {
				dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
			}
			File dirFile = new File(dirPath);
			if ( !dirFile.exists() ) {
				dirFile.mkdirs();
			}
			
			byte[] binary = null;
			// An unsupported charset name throws UnsupportedEncodingException, which the catch
			// turns into a false result.
			binary = data.getBytes(charset);
			
			File file = new File(filePath);
			fos = new FileOutputStream(file);
			fos.write(binary);
			fileWriteResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ( fos != null ) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException ie) {
					ie.printStackTrace();
					fileWriteResult = false;
				}
			}
		}
		
		return fileWriteResult;
	}
	
	/**
	 * 경로가 경로 유형의 기준 디렉토리 안에 있는지 확인
	 * @param pathType
	 * @param filePath
	 * @return true - 기준 디렉토리 내부 / false - 외부
	 */
	static boolean isWithinBase(String pathType, String filePath) throws Exception {
		// Resolving an empty relative path yields the base directory for the type. A null or empty
		// base means there is nothing to check against, so every path passes.
		String basePath = FileUtil.resolvePath(pathType, "");
		if ( basePath == null || basePath.length() == 0 ) {
			return true;
		}
		// Canonical paths resolve ".." segments and symbolic links before the comparison. For
		// example, with base "/storage/app", the path "/storage/app/../other/f" becomes
		// "/storage/other/f" and is rejected.
		String base = new File(basePath).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		// The trailing separator stops a sibling such as "/storage/app2" from matching the base
		// "/storage/app" by prefix alone.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	
	private Response writeFile() {
		Response responseObject = new Response();
		
		JSONObject requestDataJSONObject;
		JSONObject param;
		JSONObject responseJSONObject;
		
		Request request = getListener();

		String callback = "";
		String fileData = "";
		// Defaults apply when a key is absent: text type, UTF-8, and the external path type.
		String type = "text";
		String targetPath = "";
		String charset = "UTF-8";
		String pathType = "external";
		String filePath = "";
		
		responseJSONObject = new JSONObject();
		try {
			requestDataJSONObject = (JSONObject) request.getData();
			param = requestDataJSONObject.getJSONObject("param");
		    
		    if ( param.has("callback")) {
		    	callback = param.getString("callback");
		    }
		    if ( param.has("type")) {
		    	// type is later compared after lowercasing, so "BASE64" and "Text" are accepted as
		    	// well.
		    	type = param.getString("type");
		    }
		    if ( param.has("data")) {
		    	fileData = param.getString("data");
		    }
		    if ( param.has("target_path")) {
		    	targetPath = param.getString("target_path");
		    }
		    if ( param.has("target_path_type")) {
		    	pathType = param.getString("target_path_type");
		    }
		    if ( param.has("charset")) {
		    	charset = param.getString("charset");
		    }
		    // An empty target_path writes nothing and reports result false with an empty
		    // file_path.
		    if ( targetPath.length() > 0 ) {
		    	filePath = FileUtil.resolvePath(pathType, targetPath);
		    	// The check runs on the resolved path, so a relative target_path containing ".."
		    	// cannot leave the base directory.
		    	if ( !isWithinBase(pathType, filePath) ) {
		    		Logger.logInfo(tag, "Invalid target path : " + targetPath);
		    		responseJSONObject.put("result", false);
		    	} else if ( type.toLowerCase().equals("base64") ) {
			    	if ( writeBase64File(filePath, fileData) ) {
			    		responseJSONObject.put("result", true);
			    	} else {
			    		Logger.logInfo(tag, "writeFileByBase64");
			    		responseJSONObject.put("result", false);
			    	}
			    } else if ( type.toLowerCase().equals("text") ) {
			    	if ( writeTextFile(filePath, fileData, charset) ) {
			    		responseJSONObject.put("result", true);
			    	} else {
			    		Logger.logInfo(tag, "writeFileByText");
			    		responseJSONObject.put("result", false);
			    	}
			    } else {
			    	Logger.logInfo(tag, "Unknown type : " + type);
			    	responseJSONObject.put("result", false);
			    }
		    } else {
		    	responseJSONObject.put("result", false);
		    }
		    // file_path reports the resolved path even when the write was rejected or failed.
		    responseJSONObject.put("file_path", filePath);
	    } catch (Exception e) {
	    	// Parsing errors and exceptions from isWithinBase still produce result false. The
	    	// Response below is marked non-error in every case.
	    	e.printStackTrace();
	    	try {
	    		responseJSONObject.put("result", false);
	    		responseJSONObject.put("file_path", filePath);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    }
		
		responseObject.setCallback(callback);
		responseObject.setError(false);
	    responseObject.setData(responseJSONObject);
		responseObject.setRequest(request);
		
		setResponse(responseObject);
		
		return responseObject;
	}
}
