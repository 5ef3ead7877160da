/*
 * Aborts the HTTP POST currently held by the given request task when the timer fires, and does
 * nothing if no POST exists.
 */
package com.galvetia.hsmart.task;

import java.util.TimerTask;

final class AbortRequestTimerTask
  extends TimerTask
{
	private HttpRequestTask task;
  
  AbortRequestTimerTask(HttpRequestTask task)
  {
    this.task = task;
  }
  
  @Override
  public final void run()
  {
    if (task.httpPost != null) {
      task.httpPost.abort();
    }
  }
}
