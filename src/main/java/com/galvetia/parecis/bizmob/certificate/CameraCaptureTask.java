/*
 * Launches the device camera so that it saves a photo to a file path built from the request JSON,
 * then returns a Response describing that path without waiting for the photo to be taken.
 * capturePicture reads the nested "param" object, resolves and creates the target directory,
 * builds the file name, wraps the file in a URI and starts the capture activity. doInBackground
 * only delegates to it. The result JSON is also handed to setResponse, so the base task keeps the
 * same Response that is returned.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.task.HttpRequestTask;
import com.galvetia.hsmart.util.FileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 카메라를 호출하여 사진을 촬영한다.<br/>
 */

public class CameraCaptureTask extends HttpRequestTask {

	private final String tag = toString();

	private Activity activity;

	private Response capturePicture() {

		Request req = getListener();
		// Kept in a field as well as used here; its package name supplies the FileProvider
		// authority further down.
		activity = req.getActivity();
		Response res = new Response();
		JSONObject param = (JSONObject) req.getData();

		JSONObject callbackResult = new JSONObject();

		String callback = "";
		String picture_name = "";

		String target_directory = "";
		// Used when the request gives no target_directory_type; it is passed with the directory to
		// FileUtil.resolvePath.
		String target_directory_type = "external";
		String filePath = "";

		// 1. check input
		try {
			JSONObject callbackParam = new JSONObject();
			// Without a "param" object nothing is launched, and the response carries an empty JSON
			// object.
			if (param.has("param")) {
				callbackParam = param.getJSONObject("param");

				if (callbackParam.has("callback")) {
					callback = callbackParam.getString("callback");
				}

				if (callbackParam.has("target_directory_type")) {
					target_directory_type = callbackParam
							.getString("target_directory_type");
				}

				// A "directory" key wins over "target_directory" when both are present.
				if (callbackParam.has("directory")) {
					target_directory = callbackParam.getString("directory");
				} else if (callbackParam.has("target_directory")) {
					target_directory = callbackParam
							.getString("target_directory");
				}

				if (callbackParam.has("picture_name")) {
					picture_name = callbackParam.getString("picture_name");
				}

				target_directory = FileUtil.resolvePath(target_directory_type,
						target_directory);

				// An empty resolved directory falls back to the external storage root; a missing
				// directory is created with its parents, and the mkdirs result is not checked.
				if (!target_directory.equals("")) {
					filePath = filePath + target_directory;
					File fd = new File(target_directory);
					if (!fd.exists()) {
						fd.mkdirs();
					}
				} else {
					filePath = filePath
							+ Environment.getExternalStorageDirectory()
									.getAbsolutePath();
				}

				// A slash is inserted only when the path does not already end in one, e.g.
				// "/sdcard/pics" with "a.jpg" gives "/sdcard/pics/a.jpg". With no name, the
				// current milliseconds make one, as in "bizMOB_capture<millis>.jpg".
				if (!picture_name.equals("")) {
					if ((filePath.lastIndexOf("/") + 1) == (filePath.length())) {
						filePath = filePath + picture_name;
					} else {
						filePath = filePath + "/" + picture_name;
					}
				} else {
					if ((filePath.lastIndexOf("/") + 1) == (filePath.length())) {
						filePath = filePath + "bizMOB_capture"
								+ System.currentTimeMillis() + ".jpg";
					} else {
						filePath = filePath + "/bizMOB_capture"
								+ System.currentTimeMillis() + ".jpg";
					}
				}

				Uri destination;
				Intent intent1 = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				File imageFile = new File(filePath);
				destination = Uri.fromFile(imageFile);
				
				if (Build.VERSION.SDK_INT >= 24) {
					String strAuth = activity.getPackageName() + ".fileprovider";
					destination = FileProvider.getUriForFile(activity, strAuth, imageFile);
					intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent1.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
				
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, destination);
				req.getActivity().startActivityForResult(intent1, 1144);
				callbackResult.put("directory", target_directory);
				// picture_name stays empty when a timestamped name was generated; file_path holds
				// the full path the camera was told to write.
				callbackResult.put("picture_name", picture_name);
				callbackResult.put("file_path", filePath);
				callbackResult.put("callback", callback);
			} // end if
		} catch (JSONException e) {
			// A JSON error is only printed; the response is still returned with whatever fields
			// were filled before it.
			e.printStackTrace();
		}
		Logger.logInfo(tag, "CALL CARMERA");
		Logger.logInfo(tag, "srcActivity::" + req.getActivity());
		res.setRequest(req);
		res.setData(callbackResult);

		setResponse(res);
		return res;
	}

	@Override
	protected Object doInBackground(Object... params) {

		return capturePicture();
	}

}
