/*
 * The login reply decides what happens to the screen. On success, license_no, the user id and
 * company_id are kept in AppConfig's pending fields. A changed app_tester flag, remote_wipe or
 * access_limit then each post a notice and finish the activity. Those three paths return null
 * without setting a response; every other path stores its Response with setResponse.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.app.Activity;

import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.potal.LoginTask;
import com.galvetia.hsmart.settings.AppConfig;

import org.json.JSONObject;

/**
 * AUTH: logs in with param.auth_info (LOGIN, carrying the page's legacy_trcode/legacy_message) and
 * calls param.callback directly, where the screen has a page: the legacy reply on success, the server
 * reply on a refused login, {"result":false,"error_text"} on an exception. The response carries the same.
 */
public class JsBridgeTask extends JsCallbackTask {

	private Response login() {
		Response response = new Response();
		Request request = getListener();
		Activity activity = request.getActivity();
		String callback = "";
		try {
			JSONObject param = ((JSONObject) request.getData()).getJSONObject("param");
			callback = param.getString("callback");
			// A missing callback, auth_info or user_id throws here and ends in the exception
			// reply, with an empty callback if callback was the one missing.
			String userId = param.getJSONObject("auth_info").getString("user_id");

			// The request is rewritten in place: its data becomes {"param":{"message":
			// loginMessage}} and its page id LOGIN, and this rewritten request is what the
			// response later carries.
			request.setData(new JSONObject().put("param", new JSONObject().put("message", LoginTask.loginMessage(activity, param))));
			request.setPageId("LOGIN");

			JSONObject reply = sendRequest(request);
			if (!reply.getJSONObject("header").getBoolean("result")) {
				callPage(request, new ScriptCallRunnable(this, request, callback, reply));
				response.setError(true);
				response.setData(reply);
			} else {
				JSONObject replyBody = reply.getJSONObject("body");
				AppConfig.pendingUrl = replyBody.getString("license_no");
				AppConfig.pendingName = userId;
				AppConfig.pendingType = replyBody.getString("company_id");
				boolean appTester = replyBody.getBoolean("app_tester");
				// The checks run in this order, so a tester change takes precedence over
				// remote_wipe, and remote_wipe over access_limit.
				if (appTester != ConfigPreferences.getBooleanPref(ConfigPreferences.appTester)) {
					// 테스터 여부가 바뀌면 컨텐츠를 지우고 다시 받는다
					activity.runOnUiThread(new InitNoticeRunnable(this, activity));
					LoginTask.resetContents(appTester);
					activity.runOnUiThread(new PermissionChangedRunnable(this, activity));
					activity.finish();
					return null;
				} else if (replyBody.getBoolean("remote_wipe")) {
					activity.runOnUiThread(new RemoteWipeRunnable(this, activity));
					activity.finish();
					return null;
				} else if (replyBody.getBoolean("access_limit")) {
					activity.runOnUiThread(new LoginLimitedRunnable(this, activity));
					activity.finish();
					return null;
				}
				JSONObject legacy = replyBody.getJSONObject("legacy_message");
				callPage(request, new JavascriptCallRunnable(this, request, callback, legacy));
				// The response's error flag follows the legacy reply's own header result, not the
				// login header.
				response.setError(!legacy.getJSONObject("header").getBoolean("result"));
				response.setData(legacy);
			}
		} catch (Exception e) {
			Logger.logDebug(logTag, "response::fail::" + e);
			JSONObject error = new JSONObject();
			try {
				error.put("result", false);
				// String.valueOf turns a missing message into the text "null" instead of leaving
				// error_text out.
				error.put("error_text", String.valueOf(e.getMessage()));
			} catch (Exception je) {
				je.printStackTrace();
			}
			callPage(request, new PageCallbackRunnable(this, request, callback, error));
			response.setError(true);
			response.setData(e);
		}
		response.setRequest(request);
		setResponse(response);
		return response;
	}

	/** Runs the page's callback, where the screen has a page (the framework login screen has none). */
	private static void callPage(Request request, Runnable call) {
		// WebView calls must run on the UI thread, so the call is posted with runOnUiThread.
		if (request.getActivity().webView != null) {
			request.getActivity().runOnUiThread(call);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return login();
	}
}
