/*
 * Prepares a list of image files and uploads them in one request. processStreams reads type and
 * the two callback names into fields and resolves each stream_data entry's file_id. When
 * resize_flag is set, it writes a scaled JPEG copy through resizeImage to a numbered temp file and
 * points file_id at that copy. It then shows a dialog, passes the modified request to the upload
 * handler, deletes the temp files and posts SuccessScriptRunnable, which reads type and
 * successCallback from this task. Any exception posts the error callback and returns an error
 * Response, and the finally block keeps the dialog up for at least 200 ms before dismissing it.
 */
package com.galvetia.hsmart.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.upload.UploadHandler;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 이미지 리사이즈 후 스트림 업로드 AsyncTask 클래스
 */
public class StreamImageTask extends BaseTask {
	private final String tag = this.toString();
	/**
	 * type and successCallback are package-visible because SuccessScriptRunnable reads them on the
	 * UI thread. They are set in processStreams before that runnable is posted.
	 */
	String type = "";
	String successCallback = "";
	private String errorCallback = "";

	/**
	 * Returns targetPath on success and an empty string on any failure; the caller treats the
	 * empty string as a failed resize.
	 */
	private static String resizeImage(String srcPath, String targetPath, int targetWidth) {
		BitmapFactory.Options options;
		try{
			//배율을 결정하기 위해서 설정한다.
			options = new BitmapFactory.Options();
			File file = new File(srcPath);
			// Files under 1048576 bytes (1 MiB) are decoded at full size. Larger files are decoded
			// at half width and half height through inSampleSize 2, so the dimensions below are
			// those of the decoded bitmap.
			if ( file.length() < 1048576 ) {
				options.inSampleSize = 1;
			} else {
				options.inSampleSize = 2;
			}
			
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);

			int nPhotoWidth = bitmap.getWidth();    //사진의 원래 넓이

			int nPhotoHeight = bitmap.getHeight();  // 사진의 원래 높이
			// A width of zero or less keeps the decoded width, which gives a re-encode without
			// scaling.
			if ( targetWidth <= 0 ) {
				targetWidth = nPhotoWidth;
			}
			
			// 리사이즈 될 이미지의 크기를 구한다.
			int tempWidth = targetWidth;                //이미지 리사이즈될 넓비
			// Integer arithmetic keeps the aspect ratio. For example, a 2000x1500 decoded bitmap
			// with target 800 gives 800*1500/2000 = 600. If that rounds down to 0 for a very wide
			// image, the decoded height is used.
			int tempHeight = targetWidth * nPhotoHeight / nPhotoWidth;  //이미지 리사이즈될 높이
			if ( tempHeight <= 0 ) {
				tempHeight = nPhotoHeight;
			}

			// The orientation tag is read from the source because the re-encoded JPEG does not
			// carry the source's EXIF data. It is written onto the new file once that file is
			// saved.
			ExifInterface exif = new ExifInterface(srcPath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);     
			Bitmap resizeImage = Bitmap.createScaledBitmap(bitmap, tempWidth, tempHeight, true); //리사이즈된 이미저
			FileOutputStream fos = new FileOutputStream(targetPath);
			try {
				// JPEG at quality 100, whatever the source format was.
				resizeImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				// Both bitmaps are recycled and the stream is closed whether or not compress
				// succeeds.
				bitmap.recycle();
				fos.close();
				resizeImage.recycle();
			}
			
			ExifInterface exif2 = new ExifInterface(targetPath);
			exif2.setAttribute( ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			exif2.saveAttributes();
		} catch (Exception e){
			e.printStackTrace();
			return "";
		}
		return targetPath;
		
	}
	
	@Override
    protected Object doInBackground(Object[] paramArrayOfParams) {
		return processStreams();
    }
	
	private Response processStreams() {
		// The start time feeds the minimum dialog display time enforced in the finally block.
		long startTime = System.currentTimeMillis();
		Logger.logInfo(tag, "doInBackground::"+ Thread.currentThread());
		
		Request request = getListener();
		Response response = new Response();
		
		UploadHandler downloadService = BaseProcessController.getUploadService();
		BaseActivity activity = request.getActivity();
		
		Logger.logInfo(tag, "downloadService::" + downloadService);
		
		// Without an upload handler, nothing is read or shown and null is returned.
		if ( downloadService != null ) {
			try {
				JSONObject requestJSONObject = (JSONObject) request.getData();
				JSONObject param = requestJSONObject.getJSONObject("param");
				if ( param.has("type") ) {
					type = param.getString("type");
				}
				if ( param.has("success_callback") ) {
					successCallback = param.getString("success_callback");
				}
				if ( param.has("error_callback") ) {
					errorCallback = param.getString("error_callback");
				}
				
				// stream_data is required, and a missing key sends control to the error callback
				// path.
				JSONArray streams = param.getJSONArray("stream_data");
				for ( int i = 0 ; i < streams.length() ; i++ ) {
					
					JSONObject stream = streams.getJSONObject(i);
					// file_id is resolved only when file_id_type is present; otherwise it is used
					// exactly as given.
					String filePath = stream.getString("file_id");
					if ( stream.has("file_id_type") ) {
						filePath = FileUtil.resolvePath(stream.getString("file_id_type"), filePath);
					}
					
					// resize_flag is required for every entry, and resize_width is required
					// whenever the flag is true.
					boolean resizeFlag = stream.getBoolean("resize_flag");
					if ( resizeFlag ) {
						String tempFileName = "";
						// The temp name depends on the entry index, for example index 2 gives
						// ".../temp_2.jpg". From SDK 29 it goes in the app-specific external files
						// directory, and earlier versions use the external storage root. The
						// cleanup loop below rebuilds the same name, so the two expressions must
						// stay identical.
						if (Build.VERSION.SDK_INT >= 29) {
							tempFileName = activity.getExternalFilesDir(null).getAbsolutePath()+ "/temp_" + i + ".jpg";
						}else{
							tempFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp_" + i + ".jpg";
						}
						int targetWidth = stream.getInt("resize_width");
						// One failed resize aborts the whole request before any upload starts.
						if ( resizeImage(filePath, tempFileName, targetWidth).length() == 0 ) {
							throw new Exception("resize failed: " + filePath);
						}
						// The entry is changed inside the request's own JSON, so the upload
						// handler reads the temp or resolved path from the same request object.
						stream.put("file_id", tempFileName);
					} else {
						stream.put("file_id", filePath);
					}	
				}
				// The dialog appears only after every entry has been prepared.
				activity.runOnUiThread(new ShowStreamDialogRunnable(this, activity));
				
				Logger.logInfo(tag, "requestListener::" + request.getListener());
				downloadService.startUpload(request);

				// Cleanup runs after startUpload returns and deletes only the temp files of
				// entries that were resized.
				for ( int i = 0 ; i < streams.length() ; i++ ) {
					JSONObject stream = streams.getJSONObject(i);
					boolean resizeFlag = stream.getBoolean("resize_flag");
					if ( resizeFlag ) {
						String tempFileName = "";
						if (Build.VERSION.SDK_INT >= 29) {
							tempFileName = activity.getExternalFilesDir(null).getAbsolutePath()+ "/temp_" + i + ".jpg";
						}else{
							tempFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp_" + i + ".jpg";
						}
						File tempFile = new File(tempFileName);
						if ( tempFile.exists() ) {
							tempFile.delete();
						}
					}
				}
				// 3. script 호출
		    	if ( request.getActivity().webView != null ) {
		    		// The runnable takes no callback name; it reads this task's type and
		    		// successCallback fields when it runs.
		    		request.getActivity().runOnUiThread(new SuccessScriptRunnable(this, request));
		    	}
				
			} catch ( Exception e) {
				// The error callback is read fresh from param here. A missing error_callback
				// throws JSONException, which is printed, and no script runs.
				JSONObject requestJSONObject = (JSONObject) request.getData();
				try {
					JSONObject param = requestJSONObject.getJSONObject("param");
					String script = param.getString("error_callback");
					
					// 3. script 호출
			    	if ( request.getActivity().webView != null ) {
			    		request.getActivity().runOnUiThread(new ErrorScriptRunnable(this, request, script));
			    	}
				} catch (JSONException je) {
					je.printStackTrace();
				}
				
				e.printStackTrace();
				
				response.setRequest(request);
				response.setError(true);
				response.setData(e);
				setResponse(response);
				
				return response;
			} finally {
				
				// 현재 경과 시간 계산
				long elapsed = System.currentTimeMillis() - startTime;

				// 200ms 가 지나지 않았으면 남은 시간만큼 대기
				if ( elapsed < 200 && elapsed > 0) {
					try {
						// Pads the time to 200 ms, for example sleeping 150 ms when 50 ms have
						// passed. An elapsed time of 0 skips the wait.
						Thread.sleep(200 - elapsed);
					} catch ( InterruptedException ie ) {}
				}
				
				// Runs after both the success path and the error path, from this background
				// thread.
				if ( activity != null ) {
					if ( activity.progressDialog != null ) {
						activity.progressDialog.dismiss();
						 
					}
				}
			}
		}
		// Returned both when no upload handler is registered and after a successful upload.
		return null;
	}
}
