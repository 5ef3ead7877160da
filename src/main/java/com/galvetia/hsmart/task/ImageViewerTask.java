/*
 * Sends the request on the background thread and turns a successful JSON reply into an Intent for
 * ImageViewer. Optional fields of the reply body are copied into that Intent as extras. The reply
 * is expected to hold a "header" object with a boolean "result" and, on success, a "body" object.
 * A false result or any exception yields an error Response that carries the raw reply or the
 * exception. The Response is stored through setResponse and also returned from doInBackground.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;
import android.util.Log;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.imageViewer.ImageViewer;

import org.json.JSONObject;

public class ImageViewerTask extends HttpRequestTask {

	private int delayTime = 0;
	private int completionCount = 3;
	private final String logTag = this.toString();

	/**
	 * The Response's intent is set only on success; on failure the caller gets the data instead.
	 */
	private Response buildResponse() {
		Response response = new Response();
		Request request = getListener();

		try {
			JSONObject result = sendRequest(request);
			JSONObject responseHeader = result.getJSONObject("header");
			// The raw reply and its header are only dumped when the logger level is below INFO.
			if (Logger.level < Log.INFO) {
				Logger.logInfo(logTag, "response" + "::" + result);
				Logger.logInfo(logTag, "header" + "::" + responseHeader);
			}
			boolean headerResult = responseHeader.getBoolean("result");
			if (headerResult) {
				response.setError(false);
				Logger.logInfo(logTag, "response" + "::" + "success");

				Intent intent = new Intent(request.getActivity(), ImageViewer.class);

				JSONObject innerBody = result.getJSONObject("body");

				if (innerBody.has("delay_time")) {
					int delayTime = innerBody.getInt("delay_time");

					// Values above 1000 are divided down with integer division, so 2500 becomes 2,
					// while 1000 or less passes through unchanged.
					if (delayTime > 1000) {
						delayTime /= 1000;
					}

					intent.putExtra("delay_time", delayTime);
					Logger.logInfo(logTag, "delay_time" + " : "
							+ String.valueOf(delayTime));
				}

				if (innerBody.has("completion_count")) {
					// The count is read as an int but stored as a long extra, so the receiving
					// side has to read it with getLongExtra.
					long completion_count = innerBody.getInt("completion_count");

					intent.putExtra("completion_count", completion_count);
					Logger.logInfo(logTag, "completion_count" + " : "
							+ String.valueOf(completion_count));
				}

				if (innerBody.has("completion")) {
					boolean completion = innerBody.getBoolean("completion");
					intent.putExtra("completion", completion);
					Logger.logInfo(logTag, "completion" + " : "
							+ String.valueOf(completion));
				}
				if (innerBody.has("conversion_id")) {
					String conversion_id = innerBody.getString("conversion_id");
					intent.putExtra("conversion_id", conversion_id);
					Logger.logInfo(logTag, "conversion_id" + " : "
							+ String.valueOf(conversion_id));
				}
				if (innerBody.has("server_id")) {
					String server_id = innerBody.getString("server_id");
					intent.putExtra("server_id", server_id);
					Logger.logInfo(logTag, "server_id" + " : "
							+ String.valueOf(server_id));
				}
				if (innerBody.has("cache_name")) {
					String cache_name = innerBody.getString("cache_name");
					intent.putExtra("cache_name", cache_name);
					Logger.logInfo(logTag, "cache_name" + " : "
							+ String.valueOf(cache_name));
				}
				if (innerBody.has("cache_key")) {
					String cache_key = innerBody.getString("cache_key");
					intent.putExtra("cache_key", cache_key);
					Logger.logInfo(logTag, cache_key + " : "
							+ String.valueOf(cache_key));
				}

				response.setIntent(intent);
			} else {
				Logger.logInfo(logTag, "result" + "::" + "false");
				response.setError(true);
				response.setData(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setData(e);
		}

		Logger.logInfo(logTag, "requestListener" + "::"
				+ request.getListener());
		response.setRequest(request);

		setResponse(response);
		return response;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return buildResponse();
	}
}
