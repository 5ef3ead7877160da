/*
 * Sets the progress dialog of the request's activity to a percentage and shows it each time it
 * runs.
 */
package com.galvetia.hsmart.download;

import com.galvetia.hsmart.core.common.Request;

final class ProgressUpdater implements Runnable {
	
	
	private Request request;
	private int developedCount;
	private float progressPer;
	
	ProgressUpdater(DownloadServiceImpl service, Request request, float progressPer, int developedCount) {
		this.service = service;
		this.request = request;
		this.progressPer = progressPer;
		this.developedCount = developedCount;
	}
	
	@Override
	public final void run() {
		// The result is truncated to int, so progressPer 3 with developedCount 4 gives 75.
		request.getActivity().progressDialog.setProgress((int)(progressPer/developedCount*100));
		request.getActivity().progressDialog.show();
	}
	private DownloadServiceImpl service;
	
}
