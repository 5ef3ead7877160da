/*
 * Handles a tap on a download row's delete control by looking up that row's item and asking the
 * user to confirm before anything is removed.
 */
package com.galvetia.hsmart.view;

import android.view.View;

import androidx.appcompat.DownloadItem;

import com.galvetia.hsmart.util.DialogHelper;

final class DeleteClickListener implements View.OnClickListener
{
	final DownloadListActivity	activity;

	DeleteClickListener(DownloadListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// The clicked view's tag must hold the row index as an Integer, because it is used to
		// index the shared static download list.
		final int position = (Integer) (view.getTag());
		final DownloadItem item = (DownloadItem) DownloadListActivity.downloadList.get(position);

		DialogHelper.showConfirmDialog(activity, "\ud30c\uc77c\uc744 \uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?", new DeleteConfirmListener(this, item));
	}
}
