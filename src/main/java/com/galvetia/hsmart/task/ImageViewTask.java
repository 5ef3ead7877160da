/*
 * Builds an Intent for ImageViewActivity and passes the request's name as the "imgName" extra. It
 * returns that Intent in a non-error Response and does not start the activity itself.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.view.ImageViewActivity;

public class ImageViewTask extends HttpRequestTask {
	private final String logTag = toString();

	@Override
	protected Object doInBackground(Object[] params) {
		Logger.logInfo(logTag, "doInBackground::" + Thread.currentThread());

		Request request = getListener();
		Response response = new Response();

		Intent intent = new Intent(request.getActivity(),
				ImageViewActivity.class);
		intent.putExtra("imgName", request.getName());

		response.setError(false);
		response.setRequest(request);
		response.setIntent(intent);

		setResponse(response);

		return response;
	}
}
