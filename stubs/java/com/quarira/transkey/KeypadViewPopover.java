// Stand-in for the keypad library's popover keypad: KeypadViewDialog sized to the popover width.
package com.quarira.transkey;

import android.content.Context;

public class KeypadViewPopover extends KeypadViewDialog {
	public KeypadViewPopover(Context context, int keyPadType, int dummyKeyCount,
			int realDataLength, boolean bsequential, int popupWidth,
			boolean useResBtnSound, int listenerType) {
		super(context, keyPadType, dummyKeyCount, realDataLength, bsequential,
				popupWidth, useResBtnSound, listenerType);
	}

	public KeypadViewPopover(Context context, int keyPadType, int dummyKeyCount,
			int realDataLength, boolean bsequential, int line3Padding,
			int topPadding, boolean disableSymbol, int popupWidth,
			boolean useResBtnSound, int listenerType) {
		super(context, keyPadType, dummyKeyCount, realDataLength, bsequential,
				line3Padding, topPadding, disableSymbol, popupWidth, useResBtnSound,
				listenerType);
	}
}
