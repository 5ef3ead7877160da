/*
 * Builds an Intent for ImageViewActivity from the request's param and returns it in the response
 * without contacting the server.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.task.HttpRequestTask;
import com.galvetia.parecis.bizmob.nativeView.imageViewer.ImageViewActivity;

import org.json.JSONObject;

/**
 * SHOW_IMAGE_DOCUZEN: opens the image page viewer on the page's param.message ({"list":[{"url"}...]}),
 * with param.callback and param.orientation; the viewer fetches each page with GET_IMAGE_DOCUZEN.
 */
public class ImagePageViewTask extends HttpRequestTask {

	@Override
	protected Object doInBackground(Object... params) {
		Request request = getListener();
		Response response = new Response();
		JSONObject param = ((JSONObject) request.getData()).optJSONObject("param");

		Intent intent = new Intent(request.getActivity(), ImageViewActivity.class);
		intent.putExtra("callback", param.optString("callback"));
		// message is passed as text whatever its JSON type, and a missing message becomes the
		// string "null".
		intent.putExtra("message", String.valueOf(param.opt("message")));
		// orientation is added only when the param has it.
		if (param.has("orientation")) {
			intent.putExtra("orientation", param.optString("orientation"));
		}

		response.setRequest(request);
		// The response carries only the Intent and the request; no callback or data is set.
		response.setIntent(intent);
		setResponse(response);
		return response;
	}
}
