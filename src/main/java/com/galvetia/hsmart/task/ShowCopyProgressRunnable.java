/*
 * Runs on the UI thread, shows the activity's managed dialog with id 1526145 and sets its progress
 * text.
 */
package com.galvetia.hsmart.task;

import android.app.ProgressDialog;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.util.ResourceUtil;

final class ShowCopyProgressRunnable
  implements Runnable
{
  private BaseActivity activity;
  private ZipFileTask owner;
  
  ShowCopyProgressRunnable(ZipFileTask owner, BaseActivity activity)
  {
    this.owner = owner;
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    activity.showDialog(1526145);
    // The dialog is read from the activity's progressDialog field after showDialog. Its message
    // comes from the string resource named zft_txt_ziping, looked up by name through ResourceUtil.
    ProgressDialog progressDialog = activity.progressDialog;
    progressDialog.setMessage(activity.getString(ResourceUtil.getStringId(activity, "zft_txt_ziping")));
    activity.progressDialog = progressDialog;
        
    Logger.logInfo(owner.logTag,"showDialog" + progressDialog);
  }
}
