/*
 * Wraps an adapter refresh in a Runnable so it can be posted to the thread that owns the list
 * view.
 */
package com.galvetia.hsmart.view;

final class RefreshListRunnable implements Runnable
{
	private DownloadListActivity	activity	= null;

	RefreshListRunnable(DownloadListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.listAdapter.notifyDataSetChanged();
	}
}
