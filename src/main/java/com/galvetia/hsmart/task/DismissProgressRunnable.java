/*
 * Waits 200 ms on the thread that runs it, then removes the activity's managed dialog with id
 * 1526144.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.view.BaseActivity;

final class DismissProgressRunnable
  implements Runnable
{
  private BaseActivity activity;
  private ZipFileTask owner;
  
  DismissProgressRunnable(ZipFileTask owner, BaseActivity activity)
  {
    this.owner = owner;
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    try
    {
      Thread.sleep(200L);
    }
    catch (InterruptedException e)
    {
      // An interrupted wait is only printed, and the dialog is still removed.
      e.printStackTrace();
    }
    activity.removeDialog(1526144);
  }
}
