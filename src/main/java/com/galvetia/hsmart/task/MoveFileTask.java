/*
 * Moves a file or directory tree for a request and reports the outcome as JSON. doInBackground
 * calls executeMove, which reads the source and target paths and their types from the request's
 * "param" object and resolves both paths. It calls moveFile only when both resolved paths pass
 * FileWriteTask.isWithinBase. moveFile renames when both paths sit under external storage;
 * otherwise it copies through copyRecursively and copyFile, then deletes the source. The result
 * object is stored with setResponse and also returned.
 */
package com.galvetia.hsmart.task;

import android.os.Environment;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveFileTask extends HttpRequestTask{
    /**
     * TAG is this task's toString() text, and every log call in this class uses it.
     */
    private final String TAG = toString();

    /**
     * Returns {"result": true, "file_path": target} on success, or {"result": false, "file_path":
     * ""} when the source is missing, the rename fails or anything throws. No exception leaves
     * this method.
     */
    private JSONObject moveFile(String source, String target) {
        JSONObject result = new JSONObject();
        try {
            File sourceFile = new File(source);
            if (sourceFile.exists() == true) {
                Logger.logInfo(TAG, "rename to : " + source + " : " + target);
                // copy and delete unless both paths are on external storage, where a rename is used
                boolean doCopy = !(source.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) &&
                		target.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()));
                if(doCopy) {
                    // The copy runs before any delete. If copyRecursively throws, the catch below
                    // reports failure and the source is left in place.
                    copyRecursively(source, target);
                    FileUtil.deleteRecursively(sourceFile);
                    sourceFile.delete();
                    result.put("result", true);
                    result.put("file_path", target);
                }else {
                	// renameTo signals failure by returning false rather than throwing, so the
                	// false branch is the only place a failed rename is reported.
                	boolean resultRename = sourceFile.renameTo(new File(target));
                    if (resultRename) {
                        result.put("result", true);
                        result.put("file_path", target);
                    } else {
                        result.put("result", false);
                        result.put("file_path", "");
                        Logger.logInfo(TAG, "fail renameTo : "+ source);
                    }
                }
            } else {
                result.put("result", false);
                result.put("file_path", "");
                Logger.logInfo(TAG, "file not exist : "+ source);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                result.put("result", false);
                result.put("file_path", "");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * For a directory, this creates the target directory and recurses into each entry, building
     * child paths with "/". For a single file, it makes sure the target's parent directory exists
     * and then copies the file. Exceptions are printed and rethrown to moveFile.
     */
    private void copyRecursively(String source, String target) throws IOException {
        try {
            File sourceFile = new File(source);

            if (sourceFile.isDirectory()) {
                String[] files = sourceFile.list();
                File newTarget = new File(target);
                if (!newTarget.exists()) {
                    newTarget.mkdirs();
                }

                for (int i = 0; i < files.length; i++) {
                    String newSource = source + "/" + files[i];
                    String newTargetFile = target + "/" + files[i];

                    File file = new File(newSource);
                    if (!file.isDirectory()) {
                        copyFile(newSource, newTargetFile);
                    } else {
                        copyRecursively(newSource, newTargetFile);
                    }
                }
            } else {
                // The parent directory is everything before the last '/': for "/sdcard/dir/a.txt"
                // the last '/' is at index 11, so newDir is "/sdcard/dir". An index of 0 or -1
                // leaves newDir empty.
                int index = target.lastIndexOf('/');
                String newDir = "";
                if (index > 0) {
                    newDir = target.substring(0, index);
                }
                File newDirFile = new File(newDir);
                if(newDirFile.exists() == false ) {
                	newDirFile.mkdirs();
                }
                copyFile(source, target);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns false, without throwing, when the source is missing. Otherwise it copies the whole
     * content through FileChannel.transferTo from position 0 to size(), and FileOutputStream
     * truncates any existing target.
     */
    private boolean copyFile(String source, String target) throws IOException {

        File sourceFile = new File(source);
        if (sourceFile.exists() == false) {
            Logger.logInfo(TAG, "File not Found : "+ source);
            return false;
        }
        File sourceFileInstance = new File(source);
        File targetFileInstance = new File(target);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(sourceFileInstance);
            fos = new FileOutputStream(targetFileInstance);
            FileChannel ifc = fis.getChannel();
            FileChannel ofc = fos.getChannel();
            ifc.transferTo(0, ifc.size(), ofc);
            ofc.close();
            ifc.close();
            fos.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The nested finally makes fis close even if fos.close() throws. Both streams may
            // already be closed by the try block, and closing a closed stream again has no effect.
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }
        return true;
    }
    
    /**
     * Missing param keys fall back to empty strings, and both path types default to "external".
     */
    private Response executeMove() {
        JSONObject json = null;
        Response response = new Response();

        Request request = getListener();
        String callback = "";
        String savePath = "";
        String saveType = "external";
        String sourcePath = "";
        String sourceType = "external";

        try {
            // The request data must be a JSONObject holding a "param" object. If it is not, the
            // catch below returns an error response whose data is the exception.
            json = ((JSONObject) request.getData()).getJSONObject("param");

            if (json.has("callback")) {
                callback = json.getString("callback");
            }
            if (json.has("target_path")) {
                savePath = json.getString("target_path");
            }
            if (json.has("target_path_type")) {
                saveType = json.getString("target_path_type");
            }
            
            if (json.has("source_path")) {
                sourcePath = json.getString("source_path");
            }
            if (json.has("source_path_type")) {
                sourceType = json.getString("source_path_type");
            }
            
            // The fully qualified name is needed because the imported FileUtil is the core.util
            // class, not the util class that provides resolvePath.
            sourcePath = com.galvetia.hsmart.util.FileUtil.resolvePath(sourceType, sourcePath);
            savePath = com.galvetia.hsmart.util.FileUtil.resolvePath(saveType, savePath);

            // If either path fails the base check, no file is touched and the data has the same
            // failure shape that moveFile produces.
            JSONObject data = FileWriteTask.isWithinBase(sourceType, sourcePath) && FileWriteTask.isWithinBase(saveType, savePath)
                    ? moveFile(sourcePath, savePath) : new JSONObject("{\"result\":false,\"file_path\":\"\"}");
            response.setData(data);

            response.setCallback(callback);
            // The error flag stays false even when the move failed; the move outcome appears only
            // in the data's "result" field.
            response.setError(false);
        } catch (Exception e) {
            e.printStackTrace();
            response.setError(true);
            response.setData(e);
        }
        Logger.logInfo(TAG, "requestListener::" + request.getListener());
        response.setRequest(request);
        this.setResponse(response);
        return response;
    }
    @Override
    protected Object doInBackground(Object... params) {
        return executeMove();
    }
    
}
