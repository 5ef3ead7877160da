/*
 * Delivers each Response posted by the controller on the Looper of the controller's handler.
 * Unless the response's request was canceled, it calls the request's listener, then asks the
 * controller to open any Intent the response carries against the request's activity. Every
 * exception during delivery is caught and logged, so one bad message does not stop later ones.
 */
package com.galvetia.hsmart.core.controller;

import android.os.Handler;
import android.os.Message;

import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.ResponseHandler;

final class MessageHandler extends Handler {
	
	private BaseProcessController baseProcessController;
	
	MessageHandler(BaseProcessController baseProcessController) {
		this.baseProcessController = baseProcessController;
	}
	
	@Override
	public final void 
		handleMessage(Message message) {
		try {
			
		    Logger.logInfo(baseProcessController.logTag, "HandleMessage[thread]::"
					+ Thread.currentThread().getName());
			Logger.logInfo(baseProcessController.logTag, "HandleMessage[what]::" + message.what);
			Logger.logInfo(baseProcessController.logTag, "HandleMessage[obj]::" + message.obj);

			Response rsp = (Response) message.obj;

			Logger.logInfo(baseProcessController.logTag, "HandleMessage[isError]::"
					+ rsp.isError());
			// The response must carry a request; a null request throws here and ends up only in
			// the catch below.
			if (!(rsp.getRequest()).isCanceled()) {

				final ResponseHandler listener = (rsp
						.getRequest()).getListener();
				Logger.logInfo(baseProcessController.logTag, "originalListener::" + listener);
				if (listener != null) {
					// A response whose error flag is false is passed to handleFailure, and one
					// whose flag is true is passed to handleSuccess.
					if (!rsp.isError()) {
						listener.handleFailure(rsp);
					} else {
						listener.handleSuccess(rsp);
					}
				}

				// The Intent is opened whether or not a listener was present; the subclass's
				// openActivity receives the request's activity, which may be null.
				if (rsp.getIntent() != null) {
					baseProcessController.openActivity(rsp.getIntent(), rsp
							.getRequest().getActivity());
				} else {
				    Logger.logInfo(baseProcessController.logTag, "intentIsNull");
				}
			} else {
			    Logger.logInfo(baseProcessController.logTag, "reqCanceled");
			}
		} catch (Exception e) {
			Logger.logDebug(baseProcessController.logTag, e.toString());
			e.printStackTrace();

		}
	}
}
