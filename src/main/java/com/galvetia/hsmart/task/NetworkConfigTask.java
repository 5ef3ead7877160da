/*
 * Opens NetworkConfigurationActivity in developer mode from the requesting activity and reports
 * success or failure in a Response. The Response is both stored through setResponse and returned
 * from doInBackground.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.galvetia.hsmart.configuration.view.NetworkConfigurationActivity;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

public class NetworkConfigTask extends HttpRequestTask {
	private final String logTag = this.toString();
	private final String adminSuffix = "_Admin";

	private Response buildResponse() {
		Response response = new Response();
		Request request = getListener();
		try {
			Logger.logInfo(logTag, "" + "doInBackground");
			Intent intent = new Intent(request.getActivity(),
					NetworkConfigurationActivity.class);
			intent.putExtra("isDev", true);
			// The result comes back to the requesting activity's onActivityResult with request
			// code 10060. Because this call is made from the background thread, any exception it
			// throws becomes an error Response rather than a crash.
			request.getActivity().startActivityForResult(intent, 10060);
			response.setError(false);
		} catch (Exception e) {
			response.setError(true);
			response.setData(e);
			Logger.logDebug(logTag, "response" + "::" + "fail" + "::" + String.valueOf(e));
		}

		Logger.logInfo(logTag, "requestListener" + "::" + request.getListener());
		response.setRequest(request);
		setResponse(response);
		return response;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return buildResponse();
	}

}
