package com.galvetia.parecis.bizmob.view;

import android.view.View;

/**
 * A page screen with a tab bar: the views that its animation and dialog listeners move.
 */
public class TabMainActivity extends ImpMainActivity {

	public View tabLayout;
	public View tabIndicator;
	public View tabView;
	public View contentView;
	public View panelView;
	public View overlayView;

	/**
	 * The confirm dialog's answer (ConfirmClickListener): the screen closes.
	 */
	static void onDialogConfirmed(TabMainActivity activity) {
		activity.finish();
	}
}
