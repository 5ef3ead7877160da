/*
 * Empties the persistent web-config preferences and, if the request's activity has a web view,
 * sends the emptied store to the page as JSON on the UI thread through LoadFStorageRunnable.
 */
package com.galvetia.hsmart.task;

import android.content.SharedPreferences;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.JsonUtil;

import org.json.JSONException;

public class ClearFStorageTask extends HttpRequestTask {

    private final String logTag = toString();
    private Response clearFStorage() {
        Request request = getListener();
        try {
            SharedPreferences fstorage = Smart2ProcessController.webConfigPrefs;
            SharedPreferences.Editor prefEdit = fstorage.edit();
            prefEdit.clear();
            // commit writes synchronously, so the preferences read back below are already empty.
            prefEdit.commit();
            if (request.getActivity().webView != null) {
                // The preferences are converted to JSON text on the background thread, so the UI
                // thread only has to run the script.
                String fstorageJsonString = JsonUtil.fromPreferences(fstorage).toString();
                if(null != request.getActivity().webView)
                request.getActivity().runOnUiThread(new LoadFStorageRunnable(this, request, fstorageJsonString));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.logInfo(logTag, "Clear FSTORAGE");
        // No Response is set or returned for this request.
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return clearFStorage();
    }
}
