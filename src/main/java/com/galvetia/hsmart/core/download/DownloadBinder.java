package com.galvetia.hsmart.core.download;

import android.os.Binder;

/**
 * @see {@link #DownloadBinder(AbstractDownloadService)} 
 */
public final class DownloadBinder extends Binder {

	/**
	 * @see {@link #DownloadBinder(AbstractDownloadService)}
	 */
	private AbstractDownloadService service;

	/**
	 * @see 다운로드 바인더
	 * @param service
	 */
	public DownloadBinder(AbstractDownloadService service) {
		super();
		this.service = service;
	}

	/**
	 * @see 서비스 핸들러 반환
	 * @return
	 */
	public final DownloadHandler getService() {
		return service;
	}

}
