/*
 * Base for background tasks that carry, next to the AsyncTask machinery, a request, a controller,
 * a result and the view handler to notify. setResponse stores the result that ResponseCommand
 * later passes to the view listener. Fields set before execute are visible to the background and
 * UI-thread callbacks, because AsyncTask orders execute before them.
 */
package com.galvetia.hsmart.core.command;

import android.os.AsyncTask;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.view.ResponseHandler;

public abstract class CommandTask extends AsyncTask {
	
	private final String logTag = this.toString();
	
	private Request listener;
	private Response response;	
	private ResponseHandler viewListener;
	private BaseProcessController controller;
	
	public final Request getListener() {
        return this.listener;
    }
	
	public final void setResponse(Response response) {
        this.response = response;
    }

    public final void setListener(Request listener) {
        this.listener = listener;
    }

    public final void setController(BaseProcessController controller) {
    	this.controller = controller;
    }
      
    public final void setViewListener(ResponseHandler viewListener) {
        this.viewListener = viewListener;
    }
    
    public final Response getResponse(){
    	return this.response;
    }
    
    public final ResponseHandler getViewListener(){
    	return this.viewListener;
    }
}
