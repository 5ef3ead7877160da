/*
 * Unzips source_file_name into target_file_name for the page. The target is first placed under a
 * base, the external storage root when is_external_target is true and ImageUtil.appDataPath
 * otherwise, and must then canonically lie inside that base; the source path is used as given.
 * Success stores {"result":true,"target_file_name"} with the callback. Failure stores the
 * exception, sets the error flag and, when the screen has a WebView, posts ErrorCallbackRunnable.
 * A progress dialog is shown first and dismissed in the finally block.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.os.Environment;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.task.HttpRequestTask;
import com.galvetia.hsmart.util.ZipUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 압축(zip) 파일의 압축해제를 실행하는 클래스:<br/>
 */

public class UnzipFileTask extends HttpRequestTask {

	final String tag = toString();

	private Response unzipFile() {
		Request req = getListener();
		BaseActivity srcActivity = req.getActivity();
		Response res = new Response();
		JSONObject reqData = (JSONObject) req.getData();
		JSONObject param = null;

		String source_file_name = "";
		String target_file_name = "";
		File src = null;
		File dst = null;

		String callback = "";
		boolean is_external_target = false;
		try {
			param = reqData.getJSONObject("param");

			callback = param.getString("callback");

			// Progress Dialog
			srcActivity.runOnUiThread(new ShowProgressRunnable(this, srcActivity));

			if (param.has("is_external_target"))
				is_external_target = param.getBoolean("is_external_target");
			if (param.has("source_file_name"))
				source_file_name = param.getString("source_file_name");
			if (param.has("target_file_name"))
				target_file_name = param.getString("target_file_name");

			// A name that does not already start with its base gets the base prefixed, so an
			// external target "out" becomes "<root>/out". The internal base is joined without
			// adding a separator.
			if (is_external_target) {
				if (!target_file_name.startsWith(Environment
						.getExternalStorageDirectory().getAbsolutePath())) {
					target_file_name = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/" + target_file_name;
				}
			} else {
				if (!target_file_name
						.startsWith(ImageUtil.appDataPath)) {
					target_file_name = ImageUtil.appDataPath
							+ target_file_name;
				}
			}

			String base_path = is_external_target ? Environment
					.getExternalStorageDirectory().getAbsolutePath()
					: ImageUtil.appDataPath;

			src = new File(source_file_name);
			dst = new File(target_file_name);

			// The check uses the canonical form, so a target like "<base>/../x" is rejected even
			// though its text starts with the base.
			if (!isInsideBase(new File(base_path), dst)) {
				Logger.logInfo(tag, "invalid target path : " + dst);
				throw new IOException("Invalid target path : " + dst.toString());
			}

			// The source is checked only for existence, and a missing one reports File not found.
			if (!src.exists()) {
				Logger.logInfo(tag, "file not found : " + src);
				throw new IOException("File not found : " + src.toString());
			}
			try {
				ZipUtil.unzip(src, dst);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			JSONObject callbackParam = new JSONObject();
			callbackParam.put("result", true);
			callbackParam.put("target_file_name", target_file_name);

			res.setCallback(callback);
			res.setData(callbackParam);
		} catch (Exception e) {
			res.setData(e);
			res.setError(true);
			e.printStackTrace();

			if (srcActivity.webView != null) {
				// Error Callback
				srcActivity.runOnUiThread(new ErrorCallbackRunnable(this,
						callback, srcActivity));
			}
		} finally {
			// Dismiss Progress Dialog
			srcActivity.runOnUiThread(new DismissProgressRunnable(this,
					srcActivity));
		}
		res.setRequest(req);
		setResponse(res);
		return res;
	}

	/**
	 * Both paths are canonicalized, which resolves ".." and symbolic links, and the base gets a
	 * trailing separator before the prefix test, so a base of "/data/app" does not accept
	 * "/data/apps". The base itself counts as inside.
	 */
	private static boolean isInsideBase(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath)) {
			return true;
		}
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return filePath.startsWith(prefix);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return unzipFile();
	}

}
