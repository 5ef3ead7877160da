/*
 * Declares the one operation that an upload service exposes to clients bound through UploadBinder.
 */
package com.galvetia.hsmart.core.upload;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.exception.ParseException;

import java.io.IOException;

import org.json.JSONException;

public interface UploadHandler {
	
	public void startUpload(Request request) throws ParseException, IOException, JSONException;

}
