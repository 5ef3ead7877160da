/*
 * Runs on the UI thread and replaces the page's bizMOB.FStorage object with the given JSON text by
 * evaluating it as a javascript: URL.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;

final class LoadFStorageRunnable
  implements Runnable
{
  private Request request;
  private ClearFStorageTask owner;
  private String json;
  
  LoadFStorageRunnable(ClearFStorageTask owner, Request request, String json)
  {
    this.owner = owner;
    this.request = request;
    this.json = json;
  }
  
  @Override
  public final void run()
  {
    request.getActivity().webView.loadUrl("javascript:bizMOB.FStorage = " + json);
  }
}
