/*
 * Zips a source path into a target archive and reports the outcome through the callback named in
 * the request. performZip reads source_path and target_path with their types, each type defaulting
 * to "external", resolves both with FileUtil.resolvePath, and requires both to pass
 * FileWriteTask.isWithinBase. It then creates the target's parent directory and calls zipFile,
 * which replaces any existing archive. A copy progress dialog is posted to the UI thread before
 * the work and dismissed in the finally block.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.util.FileUtil;
import com.galvetia.hsmart.util.ZipUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZipFileTask extends HttpRequestTask {

    final String logTag = this.toString();
    /**
     * Returns true only when the source exists and ZipUtil.zipFile returns without an IOException;
     * a missing source yields false without any attempt to zip.
     */
    private static boolean zipFile(String srcPathName, String tarPathName) {
        boolean copyYn = false;
        File srcFile = new File(srcPathName);
        File tarFile = new File(tarPathName);
        // An existing target is deleted first, even when the source turns out to be missing, so a
        // failed call can leave nothing at the target path.
        if (tarFile.exists()) {
            tarFile.delete();
        }
        if (srcFile.exists()) {
            try {
                ZipUtil.zipFile(srcFile, tarFile);
                copyYn = true;
            } catch (IOException e) {
                e.printStackTrace();
                copyYn = false;
            }
        }
        return copyYn;
    }
    private Response performZip() {
        Request request = this.getListener();
        BaseActivity srcActivity = request.getActivity();
        Response response = new Response();

        JSONObject _data = (JSONObject) request.getData();

        String callback = "";
        String target_path = "";
        String target_path_type = "external";
        String source_path = "";
        String source_path_type = "external";
        try {
            // A missing param or callback throws here, and the catch then answers with an empty
            // callback.
            JSONObject _param = _data.getJSONObject("param");
            callback = _param.getString("callback");

            //알럿창
            srcActivity.runOnUiThread(new ShowCopyProgressRunnable(this, srcActivity));

            if (_param.has("source_path")) {
                source_path = _param.getString("source_path");
            }
            if (_param.has("source_path_type")) {
                source_path_type = _param.getString("source_path_type");
            }
            source_path = FileUtil.resolvePath(source_path_type, source_path);
            if (_param.has("target_path")) {
                target_path = _param.getString("target_path");
            }
            if (_param.has("target_path_type")) {
                target_path_type = _param.getString("target_path_type");
            }
            target_path = FileUtil.resolvePath(target_path_type, target_path);
            // A path outside its base throws an IOException, which the outer catch turns into
            // result false with the resolved target_path.
            if (!FileWriteTask.isWithinBase(source_path_type, source_path) || !FileWriteTask.isWithinBase(target_path_type, target_path)) {
                throw new IOException("Invalid path : " + source_path + ", " + target_path);
            }
            String dirPath = "";
            try {

                // The parent directory is the text before the last slash: "/sdcard/out/a.zip"
                // gives "/sdcard/out". With no slash, or only a leading one, dirPath stays empty.
                int iFolderBeforeIdx = target_path.lastIndexOf("/");
                if (iFolderBeforeIdx > 0) {
                    dirPath = target_path.substring(
                            0, iFolderBeforeIdx);
                }
                File tempFolder = new File(dirPath);
                if (!tempFolder.exists()) {
                    tempFolder.mkdirs();
                }
            } catch (Exception e) {
                // failing to create the target directory is ignored; the copy reports the result
            }
            JSONObject _result = null;
            // The two failure shapes differ: a false from zipFile reports an empty file_path,
            // while an exception reports the resolved target_path. Neither adds error_text.
            if (zipFile(source_path, target_path)) {
                _result = new JSONObject();
                _result.put("result", true);
                _result.put("file_path", target_path);
                response.setCallback(callback);
            } else {
                _result = new JSONObject();
                _result.put("result", false);
                _result.put("file_path", "");
                response.setCallback(callback);
            }
            response.setData(_result);
        } catch (Exception e) {
            JSONObject _result = new JSONObject();
            try {
                _result.put("result", false);
                _result.put("file_path", target_path);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            response.setCallback(callback);
            response.setData(_result);
        } finally {
            //알럿창 끄기
            srcActivity.runOnUiThread(new DismissProgressRunnable(this, srcActivity));
        }


        response.setRequest(request);

        setResponse(response);

        return response;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return performZip();
    }
}
