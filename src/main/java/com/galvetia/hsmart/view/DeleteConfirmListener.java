/*
 * Runs when the delete confirmation dialog is answered, and hands the chosen download item to the
 * native file-delete call.
 */
package com.galvetia.hsmart.view;

import android.content.DialogInterface;

import androidx.appcompat.DownloadItem;

import com.galvetia.hsmart.nativeApp.bridge.NativeBridge;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	final DeleteClickListener	listener;
	final DownloadItem			item;

	DeleteConfirmListener(DeleteClickListener listener, DownloadItem item)
	{
		this.listener = listener;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Both helpers receive this listener, which gives them the item and, through the click
		// listener, the activity.
		NativeBridge.deleteFile(listener.activity, new DownloadFileDeleter(this), new AdapterRefresher(this));
	}
}
