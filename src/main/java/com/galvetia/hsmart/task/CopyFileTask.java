/*
 * Copies a file or a whole directory tree from one location to another. Each location is built
 * from a path type plus a relative path through FileUtil.resolvePath. doInBackground calls
 * copyPath, which reads the param fields with defaults and checks both resolved paths against
 * their base directories with FileWriteTask.isWithinBase. It then calls copyRecursive, which walks
 * directories and passes each regular file to copyFile. The outcome is a Response whose data is a
 * JSON object with result and file_path, stored through setResponse together with the callback
 * name.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.json.JSONObject;

public class CopyFileTask extends HttpRequestTask {
	
	private final String logTag = this.toString();

	@Override
	protected Object doInBackground(Object[] params) {

		return copyPath();
	}

	/**
	 * 폴더는 하위 항목까지, 파일은 그대로 복사한다.
	 */
	private void copyRecursive(String sPath, String dPath) throws IOException {
		try {
			File src = new File(sPath);
			File dest = null;
			String newSPath, newDPath;
			// For a directory, the destination is created first, then each child is handled by
			// name. Example: copying "a" to "b" where "a" holds "x/y.txt" recurses into ("a/x",
			// "b/x") and then copies "a/x/y.txt" to "b/x/y.txt".
			if (src.isDirectory()) {
				// list() returns null when the directory cannot be read. The length access on the
				// next line then throws, and the catch below rethrows that exception.
				String files[] = src.list();
				int filesLength = files.length;
				dest = new File(dPath);
				if (!dest.exists()) {
					dest.mkdirs();
				}
				for (int i = 0; i < filesLength; i++) {
					// Child paths are joined with "/" by string concatenation rather than through
					// File, so sPath and dPath are expected to have no trailing slash.
					newSPath = sPath + "/" + files[i];
					newDPath = dPath + "/" + files[i];
					File temp = new File(newSPath);
					if (temp.isDirectory()) {
						copyRecursive(newSPath, newDPath);
					} else {
						copyFile(newSPath, newDPath);
					}
				}
			} else {
				// The parent directory is the text before the last '/', for example
				// "/sdcard/out/a.txt" gives "/sdcard/out". With no slash, or a slash only at index
				// 0, parentPath stays empty and no directory is created.
				String parentPath = "";
				int last = dPath.lastIndexOf('/');
				if (last > 0)
					parentPath = dPath.substring(0, last);

				File parentDir = new File(parentPath);
				if (!parentDir.exists()) {
					parentDir.mkdirs();
				}
				copyFile(sPath, dPath);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The exception is rethrown after logging so that copyPath's inner catch turns it into
			// result false.
			throw e;
		}
	}

	/**
	 * 파일 하나를 복사한다.
	 */
	private boolean copyFile(String sPath, String dPath) throws IOException {
		// A missing source only logs and returns false, without throwing.
		if (!(new File(sPath)).exists()) {
			Logger.logInfo(logTag, "File not Found : " + sPath);
			return false;
		}

		File src = new File(sPath);
		File dest = new File(dPath);

		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			fis = new FileInputStream(src);
			// Opening the output stream creates the destination file, or truncates it if it
			// already exists.
			fos = new FileOutputStream(dest);
			FileChannel fcin = fis.getChannel();
			FileChannel fcout = fos.getChannel();
			long sz = fcin.size();
			// Copies the whole source length, from offset 0, in a single channel-to-channel
			// transfer.
			fcin.transferTo(0, sz, fcout);
			fcout.close();
			fcin.close();
			fos.close();
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// These closes repeat the ones in the try block so the streams are released on failure
			// too; closing an already closed stream has no effect.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
		}

		return true;
	}

	/**
	 * 폴더 또는 파일을 복사한다.
	 * 
	 * @return 작업 실행 결과
	 */
	private Response copyPath() {

		Response response = new Response();
		Request request = this.getListener();
		String callback = "";
		String targetPath = "";
		String targetPathType = "external"; // 외부 경로를 기본으로
		String sourcePath = "";
		String sourcePathType = "external"; // 외부 경로를 기본으로

		// 파라미터 설정
		try {
			JSONObject json = (JSONObject) request.getData();
			JSONObject param = json.getJSONObject("param");
			if (param.has("callback")) {
				callback = param.getString("callback");
			}
			if (param.has("target_path")) {
				targetPath = param.getString("target_path");
			}
			if (param.has("target_path_type")) {
				targetPathType = param.getString("target_path_type");
			}
			if (param.has("source_path")) {
				sourcePath = param.getString("source_path");
			}
			if (param.has("source_path_type")) {
				sourcePathType = param.getString("source_path_type");
			}

			// Both paths become absolute only here, and the base-directory check below runs on
			// these resolved values.
			sourcePath = FileUtil.resolvePath(sourcePathType, sourcePath);
			targetPath = FileUtil.resolvePath(targetPathType, targetPath);

			// 복사 실행
			JSONObject dataJSON = new JSONObject();
			try {
				File sourceFile = new File(sourcePath);
				// A path outside its type's base throws IOException. The inner catch maps that to
				// result false with an empty file_path, and the error flag stays false.
				if (!FileWriteTask.isWithinBase(sourcePathType, sourcePath) || !FileWriteTask.isWithinBase(targetPathType, targetPath)) {
					throw new IOException("Invalid path : " + sourcePath + ", " + targetPath);
				}
				if (sourceFile.exists()) {
					copyRecursive(sourcePath, targetPath);
					dataJSON.put("result", true);
					dataJSON.put("file_path", targetPath);
				} else {
					Logger.logInfo(logTag,
							"File not Found!!  " + sourcePath);
					dataJSON.put("result", false);
					dataJSON.put("file_path", "");
				}

			} catch (Exception e) {
				// Copy and validation failures produce a normal, non-error response whose result
				// is false.
				e.printStackTrace();
				dataJSON.put("result", false);
				dataJSON.put("file_path", "");
			}
			response.setData(dataJSON);

			response.setCallback(callback);
			response.setError(false);
		} catch (Exception e) {
			// Only failures while reading the parameters or resolving paths reach here. That gives
			// an error Response with the exception as its data and no callback set.
			e.printStackTrace();
			response.setError(true);
			response.setData(e);
		}
		Logger.logInfo(logTag, "requestListener::"
				+ request.getListener());
		// The request is attached on every path so the receiver of the response can find its
		// activity.
		response.setRequest(request);

		this.setResponse(response);

		return response;
	}
}
