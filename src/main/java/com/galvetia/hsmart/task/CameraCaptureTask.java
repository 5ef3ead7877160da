/*
 * Launches the device camera app so that it writes a photo to a path built from the request's JSON
 * parameters, then answers at once with that planned path. doInBackground calls captureImage,
 * which reads callback, directory type, directory and picture name from data.param. It then
 * resolves and creates the directory, builds the file path and starts the capture intent through
 * the request's activity. The Response is stored with setResponse before any photo exists, and the
 * camera app's result arrives separately at the activity's onActivityResult with request code
 * 1144.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.FileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraCaptureTask extends HttpRequestTask {

    private final String logTag = toString();
    private Activity activity;
    private Response captureImage() {
        Request request = getListener();
        this.activity = request.getActivity();

        Response response = new Response();
        JSONObject _data = (JSONObject) request.getData();

        JSONObject _result = new JSONObject();

        String callback = "";
        String target_directory_type = "external";
        String target_directory = "";
        String picture_name = "";
        try
        {
            JSONObject _param = new JSONObject();
            // Without a param object nothing is launched and the response data is an empty JSON
            // object.
            if (_data.has("param")) {
                _param = _data.getJSONObject("param");
                if (_param.has("callback")) {
                    callback = _param.getString("callback");
                }
                if (_param.has("target_directory_type")) {
                    target_directory_type = _param.getString("target_directory_type");
                }
                // The directory key takes precedence over target_directory when both are present.
                if (_param.has("directory")) {
                    target_directory = _param.getString("directory");
                } else if (_param.has("target_directory")) {
                    target_directory = _param.getString("target_directory");
                }
                if (_param.has("picture_name")) {
                    picture_name = _param.getString("picture_name");
                }


                String saveToPath = "";
                target_directory = FileUtil.resolvePath(target_directory_type, target_directory);
                // An empty resolved directory falls back to the app-specific external files
                // directory on Android 10 and later, or to the shared external storage root below
                // that.
                if (!target_directory.equals("")) {
                    saveToPath = saveToPath + target_directory;
                    File dir = new File(target_directory);
                    if (!dir.exists()){
                        dir.mkdirs();
                    }
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Android 10
                        saveToPath += (activity.getExternalFilesDir(null).getAbsolutePath());
                    } else {
                        saveToPath += (Environment.getExternalStorageDirectory().getAbsolutePath());
                    }

                }
                if (!picture_name.equals("")) {
                    // The slash check avoids a doubled separator: directory /a/b/ and directory
                    // /a/b both give /a/b/p.jpg for the name p.jpg.
                    if (saveToPath.lastIndexOf("/") + 1 == saveToPath.length())
                        saveToPath = saveToPath + picture_name;
                    else {
                        saveToPath = saveToPath + "/" + picture_name;
                    }
                }
                else if (saveToPath.lastIndexOf("/") + 1 == saveToPath.length())
                    saveToPath = saveToPath + "bizMOB_capture" + System.currentTimeMillis() + ".jpg";
                else {
                    // Without a picture name a timestamped name is generated, but picture_name in
                    // the response stays empty, so callers must read file_path for the real
                    // location.
                    saveToPath = saveToPath + "/bizMOB_capture" + System.currentTimeMillis() + ".jpg";
                }
                Uri uri = Uri.fromFile(new File(saveToPath));
                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                // From Android 7 a file URI cannot be handed to another app, so a content URI from
                // FileProvider is used instead. Its authority, the package name plus
                // .fileprovider, must match a declared provider, and the grant flags let the
                // camera app write to that URI.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    uri = FileProvider.getUriForFile(this.activity, activity.getPackageName() + ".fileprovider", new File(saveToPath));
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                cameraIntent.putExtra("output", uri);
                request.getActivity().startActivityForResult(cameraIntent, 1144);
                _result.put("directory", target_directory);
                _result.put("picture_name", picture_name);
                _result.put("file_path", saveToPath);
                _result.put("callback", callback);
            }
        }catch (JSONException e) {
            // A JSON error is only printed, and the response still goes out with whatever fields
            // were already put.
            e.printStackTrace();
        }
        Logger.logInfo(logTag, "CALL CARMERA");
        Logger.logInfo(logTag, "srcActivity::" + request.getActivity());
        response.setRequest(request);
        response.setData(_result);
        setResponse(response);
        return response;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return captureImage();
    }
}
