// Stand-in for the keypad library's full-width keypad: KeypadViewDialog across the screen, plus the zoom-popup callback.
package com.quarira.transkey;

import android.content.Context;
import android.view.MotionEvent;

public class KeypadView extends KeypadViewDialog {
	// KeypadViewDialog builds keys only in mode 2
	public static int GALAXY_TAB_SUPPORT_MODE = 2;

	public static int getGalaxyTabSupport() {
		return GALAXY_TAB_SUPPORT_MODE;
	}

	public KeypadView(Context context, int keyPadType, int dummyKeyCount,
			int realDataLength, boolean bsequential, boolean useResBtnSound,
			int listenerType) {
		super(context, keyPadType, dummyKeyCount, realDataLength, bsequential, 0,
				useResBtnSound, listenerType);
	}

	public KeypadView(Context context, int keyPadType, int dummyKeyCount,
			StringBuffer dummyString, int realDataLength, boolean bsequential,
			boolean useResBtnSound, int listenerType) {
		super(context, keyPadType, dummyKeyCount, dummyString, realDataLength,
				bsequential, 0, useResBtnSound, listenerType);
	}

	/**
	 * A leftRightMargin above 0 (px) narrows the keypad by that much on each side.
	 */
	public KeypadView(Context context, int keyPadType, int dummyKeyCount,
			int realDataLength, boolean bsequential, int line3Padding,
			int topPadding, boolean disableSymbol, boolean useResBtnSound,
			int listenerType, int leftRightMargin) {
		super(context, keyPadType, dummyKeyCount, realDataLength, bsequential,
				line3Padding, topPadding, disableSymbol,
				leftRightMargin > 0 ? context.getResources().getDisplayMetrics().widthPixels
						- 2 * leftRightMargin : 0,
				useResBtnSound, listenerType);
		if (leftRightMargin > 0) {
			setTranslationX(leftRightMargin);
		}
	}

	/**
	 * In touch mode the key under the finger gets its popup point (screen x of its centre, screen
	 * y of its top) and is passed to onDrawPopup; KeypadViewDialog then handles the key itself.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (listenerType == 0 && keypadListener != null
				&& (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
			Key key = GetCurrentKeyInfo((int) ev.getX(), (int) ev.getY());
			if (key != null) {
				int[] pos = new int[2];
				getLocationOnScreen(pos);
				key.iBallonX = pos[0] + (key.iLeft + key.iRight) / 2;
				key.iBallonY = pos[1] + key.iTop;
			}
			keypadListener.onDrawPopup(key);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
