package com.galvetia.hsmart.task;

import android.net.Uri;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.settings.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Downloads the image at "url" (relative to the server's base URL unless absolute) into the app's
 * files directory and answers {result, data: {file_path}}, as the image page viewer reads it.
 */
public class DownloadImageTask extends HttpRequestTask {

	private final String tag = toString();

	@Override
	protected Object doInBackground(Object... params) {
		return downloadImage();
	}

	private Response downloadImage() {
		Request request = getListener();
		Response response = new Response();
		JSONObject result = new JSONObject();
		try {
			JSONObject param = ((JSONObject) request.getData()).getJSONObject("param");
			response.setCallback(param.optString("callback"));
			String uri = param.getString("url");
			if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
				uri = AppConfig.getBaseUrl() + uri;
			}
			File file = new File(request.getActivity().getFilesDir(), Uri.parse(uri).getLastPathSegment());
			HttpURLConnection con = (HttpURLConnection) new URL(uri).openConnection();
			try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				con.disconnect();
			}
			result.put("result", true);
			result.put("data", new JSONObject().put("file_path", file.getAbsolutePath()));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				result.put("result", false);
				result.put("error_text", e.getMessage());
			} catch (Exception je) {
				je.printStackTrace();
			}
		}

		Logger.logInfo(tag, "DOWNLOAD_IMAGE::" + result);
		response.setData(result);
		response.setRequest(request);
		setResponse(response);
		return response;
	}
}
