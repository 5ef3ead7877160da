package com.galvetia.hsmart.potal;

import android.widget.Toast;

import com.galvetia.hsmart.util.ResourceUtil;

/**
 * UI-thread Runnable that shows a short success toast, taking the activity held by the given
 * ActivationTask as context and as the source of the at_txt_sucess string.
 */
final class ShowSuccessToast implements Runnable {
	private ActivationTask activity;
	ShowSuccessToast(ActivationTask activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
		Toast.makeText(activity.act
				, activity.act.getString(ResourceUtil.getStringId(activity.act, "at_txt_sucess")), Toast.LENGTH_SHORT)
				.show();
		
	}
	
}
