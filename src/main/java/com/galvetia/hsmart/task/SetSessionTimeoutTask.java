/*
 * Sets the session timeout kept by ActivityObserver from the "session_timeout" value in "param",
 * and optionally its "timeout_callback" flag. The settings now in effect are reported to the
 * page's "callback" in the Response. On failure, the Response is flagged as an error and carries
 * the exception.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.ActivityObserver;

import org.json.JSONObject;

public class SetSessionTimeoutTask extends HttpRequestTask {
	private final String tag = this.toString();

	@Override
	protected Object doInBackground(Object... params) {

		return setSessionTimeout();
	}

	private Response setSessionTimeout() {

		Response result = new Response();
		Request srcActivity = this.getListener();
		JSONObject retAction = new JSONObject();
		try {
			JSONObject json = (JSONObject) srcActivity.getData();
			JSONObject param = json.getJSONObject("param");
			String callback = param.getString("callback");
			int session_timeout = param.getInt("session_timeout");
			// A negative value leaves the current timeout unchanged but still reports it, so -1
			// simply returns the existing setting.
			if (session_timeout >= 0) {
				ActivityObserver.setTimeout(session_timeout);
			}
			retAction.put("session_timeout", ActivityObserver.getTimeout());
			// The flag is optional and is echoed in the reply only when the request sent it.
			if (param.has("timeout_callback")) {
				ActivityObserver.setUseStack(param.getBoolean("timeout_callback"));
				retAction.put("timeout_callback", ActivityObserver.isUseStack());
			}

			result.setData(retAction);
			result.setCallback(callback);

			Logger.logInfo(tag, "response::" + retAction);

		} catch (Exception e) {
			e.printStackTrace();
			result.setError(true);
			result.setData(e);
		}

		Logger.logInfo(tag, "requestListener::" + srcActivity.getListener());
		result.setRequest(srcActivity);
		setResponse(result);
		return result;
	}

}
