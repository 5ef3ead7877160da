/*
 * Reports a finished task to the view on the UI thread, choosing between the failure and success
 * handlers by the error flag of the background result.
 */
package com.galvetia.hsmart.core.command;

import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.ResponseHandler;

public abstract class ResponseCommand extends CommandTask {
	
	private final String tagName = this.toString();

	/**
	 * A null result or a null listener notifies no one. The error flag is read from the result
	 * argument, but the handler receives getResponse().
	 */
	@Override
	protected void onPostExecute(Object response) {
        Response responseObj = (Response) response;
        if (responseObj != null) {
            boolean success = !responseObj.isError();
            ResponseHandler listener = getViewListener();
            Logger.logInfo(tagName, "AbstractCommand::notifyListener => "+success + " => " + listener);
            if (listener != null) {
                if (!success) {
                   listener.handleFailure(getResponse());
                } else {
                   listener.handleSuccess(getResponse());
                }
            }
        }
    }
}
