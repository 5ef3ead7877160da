/*
 * Clears the local download directory, optionally tells the server that a user has logged out, and
 * then sends the app back to its start page. The request's JSON "param" object drives the work:
 * "user_id" triggers the server call, and "kill_type" chooses whether the start page gets a
 * "Logout" or an "Exit" extra. The resulting Intent is wrapped in a Response and posted as a
 * message to this task's handler. doInBackground returns null, so the outcome travels only through
 * that message.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.comm.Protocol;
import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.settings.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutTask2 extends HttpRequestTask {

	final String tag = this.toString();

	@Override
	protected Object doInBackground(Object... params) {

		return logout();
	}

	/**
	 * Builds the URL from the base URL plus "logout?user_id=" and the given user, then sends it
	 * through the protocol handler registered for "http". Returns true only when the reply status
	 * is 200. Any exception, including the HttpResponseException thrown for another status, is
	 * caught and turned into false.
	 */
	private boolean sendLogoutRequest(String user) {
		HttpResponse resp = null;
		ByteArrayOutputStream bufArray = null;
		try {

			JSONObject commonParam = new JSONObject();
			commonParam.put("requestURL", "");
			Protocol protocol = ProtocolRegistry.getInstance().getHandler(
			        "http");
			JSONObject request = new JSONObject();
			request.put(
			        "requestURL",
			        AppConfig.getBaseUrl() + "logout?user_id=" + user);
			Logger.logInfo(tag, request.toString());
			bufArray = new ByteArrayOutputStream();
			long startTime = System.currentTimeMillis();
			resp = (HttpResponse) protocol.send(request);
			// A non-200 status is thrown as an exception so the catch below returns false, and the
			// elapsed time is then not logged.
			if (resp.getStatusLine().getStatusCode() != 200) {
				throw new HttpResponseException((resp.getStatusLine()
				        .getStatusCode()),
				        "Http Error "
				                + resp.getStatusLine().getStatusCode() + " "
				                + resp.getStatusLine().getReasonPhrase());
			}
			long endTime = System.currentTimeMillis();
			long retTime = endTime - startTime;
			String msg = "httpPostElapsedTime::" + retTime;
			Logger.logInfo(tag, msg);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// A streamed entity body is consumed in finally so its connection resources are
			// released, whether the status check passed or failed.
			if (resp != null && resp.getEntity() != null && resp.getEntity().isStreaming()) {
				try {

					resp.getEntity().consumeContent();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	private Response logout() {

		Logger.logInfo(tag, "doInBackground");

		Request srcActivity = this.getListener();
		// The download path is reset and the directory deleted before the request data is parsed,
		// so this cleanup happens even when "param" is missing or malformed.
		AbstractDownloadService.setDownloadPath(
		        LocalFileProviderHsmart.rootPath
		                + AppConfig.downloadDir);
		File file;
		file = new File(LocalFileProviderHsmart.rootPath
		        + AppConfig.downloadDir);
		if (file.exists()) {
			FileUtil.deleteRecursively(file);
			Logger.logInfo(tag,
			        "delete : " + LocalFileProviderHsmart.rootPath
			                + AppConfig.downloadDir);
		}
		// Stays false unless "kill_type" is exactly "logout"; any other value, or no key, leads to
		// the "Exit" extra.
		boolean isLogout = false;
		try {
			JSONObject json = (JSONObject) srcActivity.getData();
			if (json != null && json.has("param") == true) {
				JSONObject param = json.getJSONObject("param");
				if (param.has("user_id") == true) {

					String user = param.getString("user_id");

					Logger.logInfo(tag, "sendLogout" + user);
					// The boolean result is not checked, so a failed server call still leads to
					// the same Intent below.
					sendLogoutRequest(user);
				}
				
				if (param.has("kill_type") == true) {

					String logoutType = param.getString("kill_type");

					isLogout = logoutType.equals("logout");
				}
			}

		} catch (JSONException e1) {
			// A JSON error is only printed; the method goes on with isLogout as it stood when
			// parsing stopped.
			e1.printStackTrace();
		}

		Response rep = new Response();
		// The Application object is cast to Smart2ProcessController to look up the page class
		// stored under startActivityKey.
		Class<?> activityClazz = ((Smart2ProcessController) (BaseProcessController)
				srcActivity.getActivity().getApplication())
		        .getPageClass(Smart2ProcessController.startActivityKey);

		Intent callActivity = new Intent(srcActivity.getActivity(),
		        activityClazz);
		callActivity.putExtra(isLogout ? "Logout" : "Exit", true);
		// With CLEAR_TOP plus SINGLE_TOP, an existing instance of the start activity is kept, the
		// activities above it are finished, and it receives this Intent through onNewIntent
		// instead of being recreated.
		callActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		rep.setIntent(callActivity);

		rep.setRequest(srcActivity);

		try {
			Logger.logInfo(tag, "doInBackground");
			Logger.logInfo(tag, srcActivity.getActivity() + "");
			// Message code 0 carries the Response to the DispatchHandler created for this task.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = rep;
			handler.sendMessage(msg);

		} catch (Exception e) {
			Logger.logDebug(tag, "response::" + "fail::" + e);
		}
		return null;
	}

	private Handler handler = new DispatchHandler(this);
	
}
