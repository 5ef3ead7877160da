/*
 * Runs on the UI thread and replaces the page's bizMOB.MStorage object with the given JSON text by
 * evaluating it as a javascript: URL.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.common.Request;

final class LoadMStorageRunnable
  implements Runnable
{
  private Request request;
  private ClearMStorageTask owner;
  private String json;
  
  LoadMStorageRunnable(ClearMStorageTask owner, Request request, String json)
  {
    this.owner = owner;
    this.request = request;
    this.json = json;
  }
  
  @Override
  public final void run()
  {
    request.getActivity().webView.loadUrl("javascript:bizMOB.MStorage = " + json);
  }
}
