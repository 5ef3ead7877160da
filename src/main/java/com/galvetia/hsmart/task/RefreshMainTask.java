/*
 * Schedules RefreshMainRunnable on the request activity's UI thread from the background task, so
 * the menu toggle happens there. The task itself returns null and sets no Response.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.logging.Logger;

public class RefreshMainTask extends HttpRequestTask {

    private final String logTag = toString();
    @Override
    protected Object doInBackground(Object... params)
    {
        Logger.logInfo(this.logTag, "doInBackground");
        Request request = getListener();
        Logger.logInfo(this.logTag, request.getActivity().toString());
        request.getActivity().runOnUiThread(new RefreshMainRunnable(this, request));
        return null;
    }
}
