package com.galvetia.hsmart.potal;

import android.app.Activity;
import android.widget.Toast;

import com.galvetia.hsmart.util.ResourceUtil;

/**
 * Remote wipe 상태임을 사용자에게 알려주는 Toast를 표시하는 역할을 하는 코드 입니다.
 */
final class ShowRemoteWipeToast implements Runnable {

	private LoginTask outer;
	private Activity activity;

	ShowRemoteWipeToast(LoginTask outer, Activity activity) {
		this.outer = outer;
		this.activity = activity;
	}

	/**
	 * Activity에 Toast를 표시한다.
	 */
	public final void run() {
		Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "l2t_txt_remoteWipe")),
				Toast.LENGTH_LONG).show();
	}
}
