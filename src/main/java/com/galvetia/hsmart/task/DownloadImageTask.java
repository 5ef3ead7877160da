package com.galvetia.hsmart.task;

import android.net.Uri;

import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.exception.ParseException;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.settings.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * Downloads the image at "url" (relative to the server's base URL unless absolute) into the app's
 * files directory and answers {result, data: {file_path, imgCnt, total, nowImage}}, as the image page viewer reads it;
 * a page the server refuses (error_code header) answers {result:false, error_text} with the server's text,
 * and any other status than 200 answers {result:false, error_text} with the status.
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
			HttpResponse http = (HttpResponse) ProtocolRegistry.getInstance().getHandler("http").send(new JSONObject().put("requestURL", uri));
			// a server-reported error_code wins, with its info_text, as in the app's other downloads
			if (http.containsHeader("error_code")) {
				throw new ParseException(URLDecoder.decode(http.getFirstHeader("info_text").getValue(), "utf-8"));
			}
			// as in the app's http task, only 200 counts as success
			if (http.getStatusLine().getStatusCode() != 200) {
				throw new ParseException("Http Error " + http.getStatusLine().getStatusCode() + " " + http.getStatusLine().getReasonPhrase());
			}
			// a conversion server names the page (file_name) and counts its pages (imgCnt, total, nowImage) in headers
			Header name = http.getFirstHeader("file_name");
			File file = new File(request.getActivity().getFilesDir(),
					new File(name != null ? URLDecoder.decode(name.getValue(), "UTF-8") : Uri.parse(uri).getLastPathSegment()).getName());
			try (OutputStream out = new FileOutputStream(file)) {
				http.getEntity().writeTo(out);
			}
			JSONObject data = new JSONObject();
			data.put("file_path", file.getAbsolutePath());
			for (String count : new String[] { "imgCnt", "total", "nowImage" }) {
				Header value = http.getFirstHeader(count);
				data.putOpt(count, value == null ? null : value.getValue());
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
