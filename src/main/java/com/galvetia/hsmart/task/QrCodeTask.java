/*
 * Starts the zxing CaptureActivity for a scan and passes the callback name from param as an extra.
 * It returns a response holding only the request; the scan result reaches the starting activity
 * through onActivityResult, not through this task.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.google.zxing.client.android.core.CaptureActivity;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONObject;

public class QrCodeTask extends HttpRequestTask {

	private final String tag = toString();

	private Response startScan() {
		Request request = getListener();
		Response response = new Response();

		Intent intent = new Intent(request.getActivity(), CaptureActivity.class);
		String callback = null;
		JSONObject reqData = (JSONObject) request.getData();
		try {
			// If param or callback is missing, the exception is only printed and the callback
			// extra is null.
			callback = reqData.getJSONObject("param").getString("callback");

		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("callback", callback);

		request.getActivity().startActivityForResult(intent, 10);

		Logger.logInfo(tag, "CALL QR_BAR_CODE");
		Logger.logInfo(tag, "srcActivity::"
				+ request.getActivity());

		response.setRequest(request);

		setResponse(response);

		return response;
	}

	@Override
	protected Object doInBackground(Object... requests) {
		return startScan();
	}
}
