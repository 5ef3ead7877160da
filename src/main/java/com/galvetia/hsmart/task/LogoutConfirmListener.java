/*
 * Runs the logout once the user confirms the prompt shown by LogoutTask. It first clears the
 * download folder, then tells the server about the logout, and finally hands a Response with the
 * start-page Intent to LogoutTask's handler. The handler performs the actual navigation.
 */
package com.galvetia.hsmart.task;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Message;

import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.settings.AppConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class LogoutConfirmListener implements OnClickListener {
	private LogoutTask _task;
	private Request request;

	LogoutConfirmListener(LogoutTask paramLogoutTask, Request paramRequest) {
		this._task = paramLogoutTask;
		this.request = paramRequest;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
		// The download path is reset to the same folder that is about to be wiped, so later
		// downloads go back into a fresh folder at that place.
		AbstractDownloadService
				.setDownloadPath(LocalFileProviderHsmart.rootPath
						+ AppConfig.downloadDir);

		File fdelete = new File(LocalFileProviderHsmart.rootPath
				+ AppConfig.downloadDir);

		// deleteRecursively removes the folder and its contents. The existence check avoids a log
		// line when there is nothing to remove.
		if (fdelete.exists()) {
			FileUtil.deleteRecursively(fdelete);
			Logger.logInfo(_task.logTag,
					"delete : " + LocalFileProviderHsmart.rootPath
							+ AppConfig.downloadDir);
		}

		try {
			JSONObject requestData = (JSONObject) this.request.getData();

			// The user id is only sent when the request data has a "param" object with a "user_id"
			// key. Otherwise the server call is skipped and the local logout still goes ahead.
			if (requestData != null && requestData.has("param")) {
				JSONObject param = requestData.getJSONObject("param");

				if (param.has("user_id")) {
					String userId = param.getString("user_id");
					Logger.logInfo(this._task.logTag,
							"sendLogout".concat(String.valueOf(userId)));

					// This is a blocking HTTP call made from the click callback. Its boolean
					// result is not checked, so navigation continues whether or not the server
					// accepted the logout.
					LogoutTask.sendLogoutRequest(this._task, userId);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Response response = new Response();
		Intent intent;
		Class<?> oControllerClass;

		Smart2ProcessController controller = (Smart2ProcessController) this.request
				.getActivity().getApplication();

		oControllerClass = (Class<?>) controller
				.getPageClass(Smart2ProcessController.startActivityKey);
		intent = new Intent(this.request.getActivity(), oControllerClass);

		// The "Logout" extra tells the start page that it was reached through a logout. CLEAR_TOP
		// with SINGLE_TOP drops the activities stacked above an existing start page.
		intent.putExtra("Logout", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		response.setIntent(intent);
		response.setRequest(this.request);
		try {
			Logger.logInfo(this._task.logTag, "doInBackground");
			Logger.logInfo(this._task.logTag, "" + this.request.getActivity());

			// The Response travels in the message's obj field, with what set to 0. LogoutHandler
			// casts obj back to Response and starts its intent.
			Message message = new Message();
			message.what = 0;
			message.obj = response;

			this._task.handler.sendMessage(message);
		} catch (Exception e) {

			Logger.logDebug(this._task.logTag,
					"response" + "::" + "fail" + "::" + String.valueOf(e));
		}
	}
}
