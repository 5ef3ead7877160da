package com.galvetia.hsmart.core.upload;

import android.os.Binder;

/**
 * @see {@link #UploadBinder(AbstractUploadService)} 
 */
public final class UploadBinder extends Binder {

	/**
	 * @see {@link #UploadBinder(AbstractUploadService)}
	 */
	private AbstractUploadService service;

	/**
	 * @see 업로드 바인더
	 * @param service
	 */
	public UploadBinder(AbstractUploadService service) {
		super();
		this.service = service;
	}

	/**
	 * @see 서비스 핸들러 반환
	 * @return
	 */
	public final UploadHandler getService() {
		return service;
	}

}
