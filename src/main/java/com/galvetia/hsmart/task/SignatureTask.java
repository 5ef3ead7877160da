/*
 * Collects signature options from the request's "param" object and starts SignatureActivity for a
 * result. Each option has a default: empty path, 128 by 64, and "land". The activity is started
 * even when parsing fails. It then gets the values read before the failure, and the Response is
 * marked as an error carrying the exception.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.nativeApp.signature.SignatureActivity;
import com.galvetia.hsmart.util.FileUtil;

import org.json.JSONObject;

public class SignatureTask extends HttpRequestTask {

	private final String logTag = toString();

	@Override
	protected Object doInBackground(Object[] params) {
		return process();
	}

	private Response process() {
		Logger.logInfo(logTag, "doInBackground");

		Response response = new Response();
		Request request = getListener();

		Intent intent = new Intent(request.getActivity(),
				SignatureActivity.class);

		JSONObject eaiMessage = (JSONObject) request.getData();
		JSONObject body;
		String callback = "";
		String path = "";
		String portrait = "";
		int width = 128;
		int height = 64;
		try {
			body = eaiMessage.getJSONObject("param");

			// "callback" is required. When it is missing, everything below is skipped and the
			// defaults are used.
			callback = body.getString("callback");

			if (body.has("is_external")) {
				boolean is_external = body.getBoolean("is_external");

				if (body.has("file_path")) {
					path = body.getString("file_path");

					path = FileUtil.resolvePath(is_external ? "external"
							: "internal", path);
				}
			}

			// "target_path" overrides any path built from "file_path" above.
			if (body.has("target_path")) {
				path = body.getString("target_path");
			}

			// Resolution happens only for a non-empty path. For example, "target_path_type" alone
			// with no path leaves path as "".
			if (body.has("target_path_type") && path.length() > 0) {
				path = FileUtil.resolvePath(body.getString("target_path_type"),
						path);
			}

			if (body.has("width")) {
				width = body.getInt("width");
			}

			if (body.has("height")) {
				height = body.getInt("height");
			}

			// Any given string is passed through unchecked. Only a missing key falls back to
			// "land".
			if (body.has("orientation")) {
				portrait = body.getString("orientation");
			} else {
				portrait = "land";
			}

			response.setError(false);

		} catch (Exception e) {
			response.setError(true);
			response.setData(e);

			Logger.logDebug(logTag, "response::fail::" + e);
		}

		intent.putExtra("callback", callback);
		intent.putExtra("target_path", path);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		intent.putExtra("orientation", portrait);

		// request code 10 identifies the signature screen result
		request.getActivity().startActivityForResult(intent, 10);

		Logger.logInfo(logTag, "GOTO_SIGNATURE");
		Logger.logInfo(logTag, "srcActivity::" + request.getActivity());

		response.setRequest(request);
		setResponse(response);

		return response;
	}
}
