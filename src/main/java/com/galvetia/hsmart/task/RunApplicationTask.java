/*
 * Looks up the launch intent of the package named in param.app_id and starts it from the
 * requesting activity. The response carries the request, and on any failure it also carries the
 * error flag with the exception as data.
 */
package com.galvetia.hsmart.task;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONObject;

/**
 * Launches the installed app whose package is "app_id"; an app that is not installed gives the
 * error response.
 */
public class RunApplicationTask extends HttpRequestTask {
	private final String tag = this.toString();

	@Override
	protected Object doInBackground(Object... params) {
		return runApplication();
	}

	private Response runApplication() {
		Request srcActivity = this.getListener();
		Response result = new Response();
		JSONObject json = (JSONObject) srcActivity.getData();
		try {
			String appId = json.getJSONObject("param").getString("app_id");
			Intent intent = srcActivity.getActivity().getPackageManager().getLaunchIntentForPackage(appId);
			// The package manager returns null when the package is absent or has no launch
			// activity; throwing here routes that case into the same error response.
			if (intent == null) {
				throw new ActivityNotFoundException(appId);
			}
			srcActivity.getActivity().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			result.setError(true);
			result.setData(e);
		}

		Logger.logInfo(tag, "RUN_APPLICATION");
		result.setRequest(srcActivity);
		setResponse(result);
		return result;
	}
}
