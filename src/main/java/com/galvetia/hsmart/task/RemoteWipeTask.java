/*
 * Sends a request and checks the response body for a "remote_wipe" flag. When the flag is true, it
 * deletes the contents directory, blanks the stored server, download, contents and login settings,
 * and restarts the start activity with "Exit" set. It then returns null without setting a
 * Response. Otherwise it judges success with JsonUtil.isSuccess, logs several body fields, and
 * saves the user_id and password from the request's "param.info" into ConfigPreferences. The
 * Response carries the response JSON, or the exception on any failure.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;

import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.comm.Protocol;
import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.util.ActivityObserver;
import com.galvetia.hsmart.util.JsonUtil;

import java.io.File;

import org.json.JSONObject;

/** 원격관리 샘플 소스*/
public class RemoteWipeTask extends HttpRequestTask {

	private final String logTag = toString();

	@Override
	protected Object doInBackground(Object[] params) {
		return process();
	}

	private Response process() {
		Response response = new Response();
		Request request = getListener();

		try {
			Logger.logInfo(logTag, "doInBackground");

			ProtocolRegistry manager = ProtocolRegistry.getInstance();
			Logger.logInfo(logTag, "CommManager::" + manager);
			// The handler is fetched only for logging. The request itself goes through
			// sendRequest.
			Protocol commService = manager.getHandler("http");
			Logger.logInfo(logTag, "commService::" + commService);
			JSONObject responseJson = sendRequest(request);

			// The flag stays false when "body" or "remote_wipe" is missing, so such a response
			// takes the normal login path.
			boolean remoteFlag = false;

			if(responseJson.has("body")){
				if(responseJson.getJSONObject("body").has("remote_wipe")){
					remoteFlag = responseJson.getJSONObject("body").getBoolean("remote_wipe");
				}else{
					Logger.logInfo(logTag, "remote_wipe is not Found");
				}
			}

			if(remoteFlag){
				// The directory is removed only if it exists, and the settings are cleared in
				// either case.
				File diDir = new File(ImageUtil.appDataPath+ImageUtil.contentsDir+"/");

				if (diDir.exists()) {

					/** 컨텐츠 삭제 부분*/
					FileUtil.deleteRecursively(diDir);

				}

				/** 세팅값 삭제 */
				ConfigPreferences configPrefernces = ConfigPreferences.getInstance();
				configPrefernces.setServerIp("");
				configPrefernces.setServerPort("");
				configPrefernces.setServerContext("");
				configPrefernces.setServerSsl("");
				configPrefernces.setDownloadIp("");
				configPrefernces.setDownloadPort("");
				configPrefernces.setDownloadContext("");
				configPrefernces.setDownloadSsl("");
				configPrefernces.setContentsMode(0);
				configPrefernces.setWebContentsUrl("");
				configPrefernces.setContentsRoot("");
				configPrefernces.setUserId("");
				configPrefernces.setPassword("");

				/** 앱 종료*/
				Smart2ProcessController controller =  (Smart2ProcessController)((BaseProcessController) request.getActivity().getApplication());
				// The application must be a Smart2ProcessController for this cast, or the wipe
				// stops here and is reported as an error.
				Class<?> classObject = controller.getPageClass(Smart2ProcessController.startActivityKey);
				Intent intent = new Intent(request.getActivity(), classObject);
				intent.putExtra("Exit", true);
				// CLEAR_TOP with SINGLE_TOP removes activities above the start page and delivers
				// the "Exit" extra to that page rather than creating a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		                Intent.FLAG_ACTIVITY_SINGLE_TOP);

				request.getActivity().startActivity(intent);
				request.getActivity().finish();
				Logger.logInfo(logTag, "remote_wipe finish");

				// No Response is stored on this path, so listeners waiting on setResponse get
				// nothing for a wipe.
				return null;
			}else{
				if (JsonUtil.isSuccess(responseJson)) {
					Logger.logInfo(logTag, "response::result");

					int page_count = JsonUtil.getBodyInt(responseJson, "page_count");
					String email = JsonUtil.getBodyString(responseJson, "email");
					String mail_user_id = JsonUtil.getBodyString(responseJson, "mail_user_id");
					String mail_service_id = JsonUtil.getBodyString(responseJson, "mail_service_id");

					Logger.logInfo(logTag, "onSuccess remote  " + remoteFlag);
					Logger.logInfo(logTag, "onSuccess page_count  " + page_count);
					Logger.logInfo(logTag, "onSuccess email  " + email);
					Logger.logInfo(logTag, "onSuccess mailUserId  " + mail_user_id);
					Logger.logInfo(logTag, "onSuccess mailServiceId  " + mail_service_id);

					// The credentials are taken from the request that was sent, not from the
					// server's reply, and are saved only after a successful response.
					JSONObject requestJson = (JSONObject) request.getData();

					JSONObject param = requestJson.getJSONObject("param");
					JSONObject info = param.getJSONObject("info");
					String userId = info.getString("user_id");
					String password = info.getString("password");

					ConfigPreferences.getInstance().setUserId(userId);
					ConfigPreferences.getInstance().setPassword(password);

					ActivityObserver.setTimeout(1800);

					response.setError(false);
				} else {
					Logger.logInfo(logTag, "response::result");
					response.setError(true);
				}

				response.setData(responseJson);
			}

		} catch (Exception e) {
			response.setError(true);
			response.setData(e);

			Logger.logDebug(logTag, "response::fail::" + e);
		}

		Logger.logInfo(logTag, "requestListener::" + request.getListener());

		response.setRequest(request);
		setResponse(response);

		return response;
	}

}
