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
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Downloads the image at "url" (relative to the server's base URL unless absolute) into the app's
 * files directory and answers {result, data: {file_path, imgCnt, total, nowImage}}, as the image page viewer reads it.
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
			HttpURLConnection con = (HttpURLConnection) new URL(uri).openConnection();
			JSONObject data = new JSONObject();
			try (InputStream in = con.getInputStream()) {
				// a conversion server names the page (file_name) and counts its pages (imgCnt, total, nowImage) in headers
				String name = con.getHeaderField("file_name");
				File file = new File(request.getActivity().getFilesDir(),
						name != null ? URLDecoder.decode(name, "UTF-8") : Uri.parse(uri).getLastPathSegment());
				try (OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				}
				data.put("file_path", file.getAbsolutePath());
				for (String count : new String[] { "imgCnt", "total", "nowImage" }) {
					data.putOpt(count, con.getHeaderField(count));
				}
			} finally {
				con.disconnect();
			}
			result.put("result", true);
			result.put("data", data);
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
