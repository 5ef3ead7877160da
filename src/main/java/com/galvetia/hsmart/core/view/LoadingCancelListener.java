package com.galvetia.hsmart.core.view;

import android.content.DialogInterface;

import com.galvetia.hsmart.core.logging.Logger;

/**
 * 로딩 프로그래스 Dialog Cancel 시 Request Cancel 처리
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * Cancel 이벤트 리스너를 호출한 Activity
	 */
	private AbstractActivity activity;

	/**
	 * @param activity Cancel 이벤트 리스너를 호출한 Activity
	 */
	LoadingCancelListener(AbstractActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		Logger.logWarning(activity.tag, "onCanceled");
		if (activity.request != null)
			activity.request.cancel();

		activity.removeDialog(1526147);
		activity.progressDialog = null;
	}
	
}
