// Stand-in for the keypad library's popover: a PopupWindow with a title label over one row of items.
package com.quarira.transkey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QuickAction {
	public interface OnDismissListener {
		void onDismiss();
	}

	private final PopupWindow m_window;
	private final LinearLayout m_root;
	private final LinearLayout m_track;
	private OnDismissListener m_dismissListener;

	public QuickAction(Context context) {
		m_root = new LinearLayout(context);
		m_root.setOrientation(LinearLayout.VERTICAL);
		TextView label = new TextView(context);
		label.setId(context.getResources().getIdentifier("label", "id",
				context.getPackageName()));
		m_root.addView(label);
		m_track = new LinearLayout(context);
		m_root.addView(m_track);

		m_window = new PopupWindow(context);
		m_window.setContentView(m_root);
		m_window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		m_window.setOutsideTouchable(true);
		m_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (m_dismissListener != null)
					m_dismissListener.onDismiss();
			}
		});
	}

	public void setOnDismissListener(OnDismissListener listener) {
		m_dismissListener = listener;
	}

	public void removeAllActionItem() {
		m_track.removeAllViews();
	}

	public void addActionItem(View item) {
		m_track.addView(item);
	}

	public void dismiss() {
		m_window.dismiss();
	}

	public boolean isShowing() {
		return m_window.isShowing();
	}

	/**
	 * Styles 1 to 5 all open and close with the platform's dialog animation.
	 */
	public void setAnimStyle(int style) {
		m_window.setAnimationStyle(android.R.style.Animation_Dialog);
	}

	public View getRootView() {
		return m_root;
	}

	/**
	 * Shows the popover width px wide below anchor, moved right by xOffset.
	 */
	public void show(View anchor, int xOffset, int width) {
		m_window.setWidth(width);
		m_window.showAsDropDown(anchor, xOffset, 0);
	}
}
