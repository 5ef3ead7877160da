/*
 * Builds an install intent for a package file in the download directory and stores it on the
 * task's response, with the error flag cleared. The task does not start the intent itself.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;
import android.net.Uri;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import java.io.File;

public class ApkInstallTask extends HttpRequestTask {
	private final String logTag = this.toString();
	private String downloadDir = "/mnt/sdcard/download/";

	@Override
	protected Object doInBackground(Object[] obj) {
		Logger.logInfo(logTag, "doInBackground::"+Thread.currentThread());
		Request request = getListener();
		Response response = new Response();

		// The request name is appended directly to a directory string that already ends in a
		// slash, so the name is expected to be a bare file name.
		Uri uri = Uri.fromFile(new File(downloadDir+request.getName()));
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
		installIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		response.setError(false);
		response.setRequest(request);
		response.setIntent(installIntent);

		setResponse(response);

		return response;
	}
}
