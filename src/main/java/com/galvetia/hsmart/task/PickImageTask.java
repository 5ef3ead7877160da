/*
 * Opens the system picker for external-storage images, started for a result with
 * AppConfig.requestCode. It returns a Response that holds the callback name but no data on
 * success. The task only starts the picker and returns before any image is chosen.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;
import android.provider.MediaStore;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.settings.AppConfig;

import org.json.JSONObject;

public class PickImageTask extends HttpRequestTask {

	private final String TAG = this.toString();

	private Response handleRequest() {
		Logger.logInfo(TAG, "doInBackground");

		Response response = new Response();
		Request request = this.getListener();

		JSONObject obj = (JSONObject) request.getData();
		JSONObject paramObj;

		String callback = null;

		try {
			// 전달받은 jsonObject에서 param을 추출
			paramObj = obj.getJSONObject("param");

			// 추출한 param에서 콜백함수 인자를 추출
			callback = paramObj.getString("callback");

			response.setCallback(callback);
			response.setError(false);

		} catch (Exception e) {
			// A missing param or callback is logged and flagged as an error, but the picker is
			// still launched below.
			response.setError(true);
			response.setData(e);
			Logger.logDebug(TAG, "response::fail::" + e);
		}

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
		// AppConfig.requestCode identifies this pick when the result comes back to the activity.
		request.getActivity().startActivityForResult(intent, AppConfig.requestCode);

		// for callback
		intent.putExtra("callback", callback);

		response.setRequest(request);

		this.setResponse(response);

		return response;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.handleRequest();
	}
}
