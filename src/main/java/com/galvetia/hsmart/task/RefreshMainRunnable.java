/*
 * Runs on the UI thread and toggles the context menu of the request's activity, which must be a
 * MainActivity or the cast throws.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.view.MainActivity;

final class RefreshMainRunnable
  implements Runnable
{
  private Request request;
  private RefreshMainTask owner;
  
  RefreshMainRunnable(RefreshMainTask owner, Request request)
  {
    this.owner = owner;
    this.request = request;
  }
  
  @Override
  public final void run()
  {
    ((MainActivity)request.getActivity()).toggleContextMenu();
  }
}
