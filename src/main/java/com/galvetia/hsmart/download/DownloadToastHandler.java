/*
 * Shows a short toast naming an item to be downloaded: the message object's text followed by a
 * string resource looked up by name at run time.
 */
package com.galvetia.hsmart.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galvetia.hsmart.util.ResourceUtil;

final class DownloadToastHandler extends Handler {
	DownloadToastHandler(DownloadServiceImpl service) {
		this.service = service;
	}
	
	@Override
	public final void handleMessage(Message message) {
		Context context = service.getApplicationContext();
		// A null obj becomes the text "null" instead of throwing.
		String name = String.valueOf(message.obj);
		int aid = ResourceUtil.getStringId(service.getApplicationContext(),"dsi_txt_willBeDownloaded");
		Toast.makeText(context, name+service.getString(aid), Toast.LENGTH_SHORT).show();	
	}
	
	private DownloadServiceImpl service;
}
