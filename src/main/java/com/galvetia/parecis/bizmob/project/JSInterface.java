/*
 * Gives page JavaScript two working calls on the hosting login activity: closing it and asking it
 * to check permissions. Both casts need mContext to be an ImpLoginActivity.
 */
package com.galvetia.parecis.bizmob.project;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.galvetia.parecis.bizmob.view.ImpLoginActivity;

public class JSInterface {
	
	Context mContext;
	   
	    /** Instantiate the interface and set the context */
	    public JSInterface(Context c) {
	        mContext = c;
	    }
    @JavascriptInterface
    public void applicationExit(){
    	((ImpLoginActivity)mContext).finish();
    }

	@JavascriptInterface
	public void checkPermission() {
		((ImpLoginActivity) mContext).checkPermissions();
	}

    @JavascriptInterface
	public void movePermissionSetting() {
    }
}
