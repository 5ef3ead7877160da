/*
 * Shows the activity's dialog with id 1526145 and sets an unzipping message on the activity's
 * progressDialog field.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.app.ProgressDialog;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;

/**
 * 압축해제 진행 다이얼로그를 표시한다.
 */

final class ShowProgressRunnable implements Runnable {
	private UnzipFileTask owner;
	private BaseActivity srcActivity;
	
	ShowProgressRunnable(UnzipFileTask owner, BaseActivity srcActivity) {
		super();
		this.owner = owner;
		this.srcActivity = srcActivity;
	}
	
	@Override
	public final void run() {
		
		srcActivity.showDialog(1526145);
		// setMessage throws NullPointerException if progressDialog is still null after showDialog
		// returns.
		ProgressDialog d = srcActivity.progressDialog;
		d.setMessage("압축풀기 중입니다.");
		srcActivity.progressDialog = d;
		Logger.logInfo(owner.tag, "showDialog"+d);
		
	}
}
