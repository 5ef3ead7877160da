package com.galvetia.hsmart.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.f;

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

		f item = null;

		for (Object element : DownloadListActivity.downloadList)
		{
			f candidate = (f) element;
			if (candidate.b().equals(bundle.getString("fileName")))
			{
				Logger.logInfo(activity.logTag, "DownloadObjectFound::" + candidate);

				item = candidate;
				item.a(bundle.getInt("icon"));
				item.b(bundle.getInt("percent"));
				item.a(bundle.getBoolean("complete"));

				break;
			}
		}

		if (item == null)
		{
			Logger.logInfo(activity.logTag, "DownloadObjectNotFound");
			item = new f();
			item.a(bundle.getString("fileName"));
			item.a(bundle.getInt("icon"));
			item.b(bundle.getInt("percent"));
			item.a(bundle.getBoolean("complete"));

			DownloadListActivity.downloadList.add(DownloadListActivity.downloadList.size(), item);
		}

		activity.listAdapter.notifyDataSetChanged();
	}

}
