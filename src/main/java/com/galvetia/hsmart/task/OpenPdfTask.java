/*
 * Builds a view Intent for a PDF with the request's name in a fixed download directory and returns
 * it in a non-error Response. It does not check that the file exists, and it does not start the
 * activity.
 */
package com.galvetia.hsmart.task;

import android.content.Intent;
import android.net.Uri;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import java.io.File;

public class OpenPdfTask extends HttpRequestTask {
	private final String logTag = toString();
	/**
	 * The file path is this prefix joined directly with the request name, so the name must not
	 * begin with a separator.
	 */
	private String downloadDir ="/mnt/sdcard/download/";
	
	@Override
	protected Object doInBackground(Object[] params) {
		Logger.logInfo(logTag, "doInBackground::" + Thread.currentThread());

		Request request = getListener();
		Response response = new Response();
				
		File file = new File(downloadDir + request.getName());
		Uri filePath = Uri.fromFile(file); 
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(filePath, "application/pdf");
		
		// setFlags replaces any flags already on the Intent with CLEAR_TOP alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		response.setError(false);
		response.setRequest(request);
		response.setIntent(intent);

		setResponse(response);

		return response;
	}

}
