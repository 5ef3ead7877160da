package com.galvetia.hsmart.core.view;

final class LoadTimeoutWatcher implements Runnable {

	private LoadUrlTask task;
	
	private int loadSeq;

	LoadTimeoutWatcher(LoadUrlTask task, int loadSeq) {
		this.task = task;
		this.loadSeq = loadSeq;
	}

	@Override
	public final void run() {
		try {
			synchronized (this) {
				wait(task.activity.loadUrlTimeout);
			}
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		// If the same load is still current after the timeout, stop loading on the screen's UI thread, as WebView requires
		if (task.activity.pageLoadSeq == loadSeq) {
			task.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					task.activity.webView.stopLoading();
				}
			});
		}
	}

}
