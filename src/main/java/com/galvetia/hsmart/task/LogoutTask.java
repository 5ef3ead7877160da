/*
 * Runs the logout flow. doInBackground only builds a confirmation prompt and posts it to the UI
 * thread, then returns null. The confirm listener later wipes downloads, calls requestLogout
 * through sendLogoutRequest, and posts a Response to the handler. The handler then switches to the
 * start page. requestLogout makes a blocking GET to the server's "logout" endpoint and reports
 * whether it returned HTTP 200.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.comm.Protocol;
import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class LogoutTask extends HttpRequestTask {
	final String logTag = this.toString();

	/**
	 * new Handler() binds to the Looper of the thread that constructs this task, so the task must
	 * be created on a thread that has a Looper, such as the UI thread.
	 */
	Handler handler = new LogoutHandler(this);

	/**
	 * Static package-level entry point that lets LogoutConfirmListener reach the private
	 * requestLogout.
	 */
	static boolean sendLogoutRequest(LogoutTask task, String userId) {
		return task.requestLogout(userId);
	}

	/**
	 * Returns true only when the protocol handler answers with status 200.
	 */
	private boolean requestLogout(String userId) {
		HttpResponse httpResponse = null;
		int responsecode = 0;
		JSONObject inputs = null;
		JSONObject parameters = null;
		try {
			inputs = new JSONObject();
			inputs.put("requestURL", "");

			Protocol protocol = ProtocolRegistry.getInstance().getHandler(
					"http");

			parameters = new JSONObject();

			// With user id "u1", the URL becomes the base URL followed by "logout?user_id=u1".
			parameters.put("requestURL", AppConfig.getBaseUrl() + "logout"
					+ "?user_id=" + userId);
			Logger.logInfo(logTag, parameters.toString());

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			long httpPostStartTime = System.currentTimeMillis();

			httpResponse = (HttpResponse) protocol.send(parameters);
			responsecode = httpResponse.getStatusLine().getStatusCode();
			// A non-200 status is thrown as HttpResponseException, so it lands in the catch below
			// and the method returns false.
			if (responsecode != HttpURLConnection.HTTP_OK) {
				throw new HttpResponseException(httpResponse.getStatusLine()
						.getStatusCode(), "Http Error "
						+ httpResponse.getStatusLine().getStatusCode() + " "
						+ httpResponse.getStatusLine().getReasonPhrase());

			} else {
				long httpPostEndTime = System.currentTimeMillis();
				Logger.logInfo(logTag, "httpPostElapsedTime::"
						+ (httpPostEndTime - httpPostStartTime));
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// Consuming a streaming entity releases the underlying connection whether the call
			// succeeded or failed. A null response, from a failure before send returned, skips
			// this step.
			if (httpResponse != null) {
				if (httpResponse.getEntity() != null && httpResponse.getEntity().isStreaming()) {
					try {
						httpResponse.getEntity().consumeContent();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Logger.logInfo(logTag, "doInBackground");
		Request request = getListener();
		final BaseActivity activity = (BaseActivity) request.getActivity();
		// Both locals refer to the same activity. The first is cast to BaseActivity only to read
		// the prompt text.
		final Activity currentContext = request.getActivity();
		String message = activity.getString(ResourceUtil.getStringId(activity,
				"glt_txt_sureYN"));
		final OnClickListener confirmListener = new LogoutConfirmListener(this,
				request);

		OnClickListener dismissListener = new DismissClickListener(this);

		// OK runs the logout listener and Cancel just dismisses. Nothing else happens until the
		// user chooses.
		currentContext.runOnUiThread(new ConfirmDialogRunnable(this,
				currentContext, message, confirmListener, dismissListener));
		return null;
	}
}
