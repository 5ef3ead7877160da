/*
 * Opens ImageViewActivity for an image whose absolute path is built from "param". The path comes
 * from one of three rules, checked in order: "is_external", then "source_path", then the app data
 * directory. Each key is optional. A failure while resolving the path or starting the activity is
 * only logged, and a Response holding the request is still set.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.util.FileUtil;
import com.galvetia.hsmart.view.ImageViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowImageTask extends HttpRequestTask {

	@Override
	protected Object doInBackground(Object... params) {

		return showImage();
	}

	private final String tag = this.toString();

	private Response showImage() {

		Request srcActivity = this.getListener();
		Response result = new Response();
		JSONObject json = (JSONObject) srcActivity.getData();

		try {
			Activity activity = srcActivity.getActivity();
			JSONObject param = json.getJSONObject("param");

			// Missing keys default to empty strings and false, so a request without them falls to
			// the last branch below, and imgPath becomes appDataPath itself.
			String imgPath = "";
			boolean isExternal = false;
			if (param.has("target_path") == true) {
				imgPath = param.getString("target_path");
			}
			if (param.has("is_external") == true) {
				isExternal = param.getBoolean("is_external");
			}

			String sourcePath = "";
			String sourcePathType = "";
			String orientation = "";
			if (param.has("source_path") == true) {
				sourcePath = param.getString("source_path");
			}
			if (param.has("source_path_type") == true) {
				sourcePathType = param.getString("source_path_type");
			}
			if (param.has("orientation") == true) {
				orientation = param.getString("orientation");
			}

			// When "is_external" is true, "source_path" is ignored even if it is present;
			// "source_path_type" is used only on the source-path branch.
			try {

				// image Path setting

				if (isExternal == true) {
					// If imgPath starts with ExternalStorageDirectory Path,
					// make the absolute Path with ExternalStorageDirectory Path
					if (imgPath.startsWith(Environment
					        .getExternalStorageDirectory().getAbsolutePath()) == false) {

						// A relative path such as "DCIM/a.jpg" becomes the external storage root
						// plus "/DCIM/a.jpg". A path already under that root is kept as is.
						imgPath = Environment.getExternalStorageDirectory()
						        .getAbsolutePath()
						        + "/" + imgPath;
					}
				} else if (sourcePath != null && sourcePath.length() > 0) {
					// Change the Absolute Path according to the source_path and source_path_type

					imgPath = FileUtil.resolvePath(sourcePathType, sourcePath);
				} else {
					// If imgPath starts with appDataPath, make the absolute
					// Path with appDataPath
					if (imgPath.startsWith(ImageUtil.appDataPath) == false) {
						// The two parts are joined with no separator, so the result relies on
						// appDataPath ending in a slash or on imgPath starting with one.
						imgPath = ImageUtil.appDataPath + imgPath;
					}
				}

				Intent callActivity = new Intent(activity,
				        ImageViewActivity.class);
				callActivity.putExtra("imgPath", imgPath);
				callActivity.putExtra("orientation", orientation);
				// Orientation is passed even when empty, and the viewer is always asked to show a
				// close button.
				callActivity.putExtra("useCloseButton", true);

				activity.startActivity(callActivity);

			} catch (Exception e) {
				// Catches any failure from path resolution or the launch, so the outer code still
				// builds the Response.
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.logInfo(tag, "SHOW_WEBSITE");

		result.setRequest(srcActivity);
		setResponse(result);
		return result;
	}

}
