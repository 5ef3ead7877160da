package com.galvetia.hsmart.core.view;

import android.content.DialogInterface;

import com.galvetia.hsmart.core.logging.Logger;

/**
 * 프로그래스 Dialog Cancel 시 Request Cancel 처리
 *
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * Cancel 이벤트 리스너를 호출한 Activity
	 */
	private AbstractActivity activity;

	/**
	 * @param activity Cancel 이벤트 리스너를 호출한 Activity
	 */
	DialogCancelListener(AbstractActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		Logger.logWarning(activity.tag, "onCanceled");
		if (activity.request != null)
			activity.request.cancel();

		activity.removeDialog(1526145);
		activity.progressDialog = null;
	}
}
