/*
 * Receives download progress broadcasts and copies them into the shared download list. The entry
 * whose name matches the broadcast's fileName extra gets its icon, percent and complete values
 * updated; if no entry matches, a new one is appended. The list adapter is then told to redraw.
 */
package com.galvetia.hsmart.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.DownloadItem;

import com.galvetia.hsmart.core.logging.Logger;

final class DownloadProgressReceiver extends BroadcastReceiver
{
	private DownloadListActivity	activity	= null;

	DownloadProgressReceiver(DownloadListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();

		DownloadItem item = null;

		// The search stops at the break, so only the first entry with a matching name is updated.
		for (Object element : DownloadListActivity.downloadList)
		{
			DownloadItem candidate = (DownloadItem) element;
			if (candidate.getName().equals(bundle.getString("fileName")))
			{
				Logger.logInfo(activity.logTag, "DownloadObjectFound::" + candidate);

				item = candidate;
				item.setIcon(bundle.getInt("icon"));
				item.setPercent(bundle.getInt("percent"));
				item.setComplete(bundle.getBoolean("complete"));

				break;
			}
		}

		if (item == null)
		{
			Logger.logInfo(activity.logTag, "DownloadObjectNotFound");
			// For example, if the list holds a.pdf and b.pdf, a broadcast for c.pdf builds a new
			// entry and appends it at index 2.
			item = new DownloadItem();
			item.setName(bundle.getString("fileName"));
			item.setIcon(bundle.getInt("icon"));
			item.setPercent(bundle.getInt("percent"));
			item.setComplete(bundle.getBoolean("complete"));

			DownloadListActivity.downloadList.add(DownloadListActivity.downloadList.size(), item);
		}

		// The adapter is notified in both cases, so an update and an append both show up at once.
		activity.listAdapter.notifyDataSetChanged();
	}

}
