/*
 * Clears the in-memory shared value map held statically by Smart2ProcessController. When the
 * activity has a web view, the emptied map's JSON form is pushed to the page on the UI thread via
 * LoadMStorageRunnable.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.JsonUtil;

import java.util.Map;

import org.json.JSONException;

public class ClearMStorageTask extends HttpRequestTask {

    private final String logTag = toString();
    private Response clearMStorage() {
        Request request = getListener();
        try {
            Map mstorage = Smart2ProcessController.sharedValues;
            // The map is shared process-wide, so clearing it empties sharedValues for every other
            // user of it, not only for this request.
            mstorage.clear();
            if (request.getActivity().webView != null) {
                String mstorageJsonString = JsonUtil.mapToJson(mstorage).toString();
                if (request.getActivity().webView != null){
                    request.getActivity().runOnUiThread(new LoadMStorageRunnable(this, request, mstorageJsonString));
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.logInfo(logTag, "Clear MSTORAGE");
        // Returns null without calling setResponse.
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return clearMStorage();
    }
}
