/*
 * Shows dialog 1526144 for UnzipFileTask and sets the activity's progressDialog message to the
 * string resource that ResourceUtil finds by the name "uzft_txt_upziping". It then logs the dialog
 * with the owner's tag. progressDialog must be non-null after showDialog, and the dialog object
 * assigned back is the same one that was read.
 */
package com.galvetia.hsmart.task;

import android.app.ProgressDialog;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.util.ResourceUtil;

final class ShowProgressRunnable implements Runnable {

	private UnzipFileTask owner;
	private BaseActivity activity;

	ShowProgressRunnable(UnzipFileTask owner, BaseActivity activity) {
	    this.owner = owner;
	    this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showDialog(1526144);
        
        ProgressDialog mainProgress = activity.progressDialog;
        mainProgress.setMessage(activity.getString(ResourceUtil.getStringId(activity, "uzft_txt_upziping")));
        activity.progressDialog = mainProgress;
        Logger.logInfo(owner.tag, "showDialog"+mainProgress);
	}
}
