// Stand-in for the keypad library's key view: an image with its key code and touch bounds.
package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

public class Key extends ImageView {
	public int keyCode;
	public int iKey;
	public int iLeft;
	public int iTop;
	public int iRight;
	public int iBottom;
	public int iLineIndex;
	public int iColumIndex;
	// on-screen point the zoom popup is drawn from
	public int iBallonX;
	public int iBallonY;

	public Key(Context context, int keyCode) {
		super(context);
		this.keyCode = keyCode;
	}

	public void setInfo(int iKey, int left, int top, int width, int height,
			int lineIndex, int columIndex) {
		this.iKey = iKey;
		iLeft = left;
		iTop = top;
		iRight = left + width;
		iBottom = top + height;
		iLineIndex = lineIndex;
		iColumIndex = columIndex;
	}
}
