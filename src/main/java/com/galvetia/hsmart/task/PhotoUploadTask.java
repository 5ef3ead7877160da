/*
 * Uploads an image as Base64 inside the request's JSON. The image path and field name come from
 * the request's "param" object, and the image may first be resized into a temporary JPEG on
 * external storage. The encoded text is placed into param.message.body under the given attribute
 * name before sendRequest. A false "result" in the reply header triggers the caller's JavaScript
 * callback on the UI thread, and the temp file is removed afterwards.
 */
package com.galvetia.hsmart.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.Base642;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploadTask extends HttpRequestTask {
	private final String logTag = this.toString();

	/**
	 * Returns "" when the file is missing, when available() reports no bytes, or when reading
	 * fails. Otherwise it returns the Base64 text of the bytes from a single read of available()
	 * length.
	 */
	private String readImageBase64(String imagePath) {

		String base64 = "";
		File imageFile = new File(imagePath);
		if (!imageFile.exists()) {
			Logger.logInfo(logTag, "File not Found : "
					+ String.valueOf(imagePath));
			return "";
		}
		FileInputStream fis;

		try {
			fis = new FileInputStream(imageFile);
			int datalen = fis.available();
			if (datalen <= 0) {
				return "";
			}
			byte[] data = new byte[datalen];
			fis.read(data);
			base64 = new String(Base642.encode(data, datalen));

			Logger.logInfo(logTag, "getImageData size : " + base64.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return base64;
	}

	/**
	 * Scales the image to newWidth while keeping its aspect ratio. Here ow holds the height and oh
	 * the width, so h = height * newWidth / width. For a 3000-wide, 4000-high photo and a width of
	 * 600, this gives 4000*600/3000 = 800. A width of 0 or less gives h <= 0, and then both
	 * dimensions fall back to the original size.
	 */
	private static String resizeImage(String imagePath, String outPath,
			int newWidth) {
		try {
			Bitmap original = BitmapFactory.decodeFile(imagePath);
			int ow = original.getHeight();
			int oh = original.getWidth();
			int w = newWidth;
			int h = ow * w / oh;

			if (h <= 0) {
				h = ow;
			}

			if (w <= 0) {
				w = oh;
			}

			// The orientation is read from the source before compressing, because the freshly
			// written JPEG carries no EXIF data. It defaults to 1 when the tag is missing.
			ExifInterface exif = new ExifInterface(imagePath);
			int orientationInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

			Bitmap resized = Bitmap.createScaledBitmap(original, w, h, true);
			FileOutputStream fos = new FileOutputStream(outPath);
			try {
				resized.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				fos.close();
			}

			// the scaled copy keeps the source orientation tag
			exif = new ExifInterface(outPath);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientationInt));
			exif.saveAttributes();

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure it returns an empty string and leaves outPath possibly absent.
			// Callers detect this by finding no readable temp file.
			return "";
		}
		return outPath;
	}

	private Response buildResponse() {
		Response response = new Response();
		Request request = getListener();
		JSONObject result;
		// This is one fixed temp file, so concurrent uploads would share it.
		String finalTempFilePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/temp.jpg";
		String imagePath = null;
		String attributeName = null;
		boolean resize_flag = false;
		String callbackStr = null;
		try {
			JSONObject requestHeader = ((JSONObject) request.getData())
					.getJSONObject("param");

			callbackStr = requestHeader.getString("callback");
			imagePath = requestHeader.getString("uri");
			attributeName = requestHeader.getString("attribute_name");
			if (requestHeader.has("resize_flag")) {
				resize_flag = requestHeader.getBoolean("resize_flag");
				resizeImage(imagePath, finalTempFilePath,
						requestHeader.getInt("resize_width"));
				readImageBase64(imagePath);
			}
			response.setCallback(callbackStr);
		} catch (JSONException e1) {
		}

		try {
			String base64 = "";
			if (resize_flag) {
				base64 = readImageBase64(finalTempFilePath);
				// An empty encoding means the resize produced no file, so the upload is turned
				// into an error instead of sending an empty image.
				if (base64.length() == 0) {
					throw new Exception("resize failed: " + imagePath);
				}
			} else {
				base64 = readImageBase64(imagePath);
			}

			((JSONObject) request.getData()).getJSONObject("param")
					.getJSONObject("message").getJSONObject("body")
					.put(attributeName, base64);
			System.gc();

			Logger.logInfo(logTag, "After body.put(" + attributeName
					+ ", base64);");
			result = sendRequest(request);

			JSONObject responseHeader = result.getJSONObject("header");
			if (!responseHeader.getBoolean("result")) {
				// The callback receives the full reply. The Response is still given that reply as
				// its data, with the error flag set.
				request.getActivity().runOnUiThread(new EvalJsFunctionRunnable(null,
						request.getActivity(), callbackStr, result));
				Logger.logInfo(logTag, "result" + "::" + "false");
				response.setError(true);
			}

			response.setData(result);
		} catch (Exception e) {
			e.printStackTrace();

			response.setError(true);
			response.setData(e);
		} finally {
			// The temp file is removed after both success and failure, but only when resizing was
			// requested.
			if (resize_flag) {
				File f = new File(finalTempFilePath);
				if (f.exists()) {
					f.delete();
				}
			}
		}
		Logger.logInfo(logTag, "requestListener" + "::"
				+ request.getListener());
		response.setRequest(request);

		setResponse(response);
		return response;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return buildResponse();
	}

}
