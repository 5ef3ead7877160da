// Stand-in for the keypad library's saved keypad state.
package com.quarira.transkey;

import java.io.Serializable;

public class TransKeyViewData implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ckKeypadType;
	public int inputType;
	public int curKeypadIndex;
	public int ckPrevKeypadType;
	public int maxLength;
	public int minLength;
	public int useUniqueId;
	public int realDataLength;
	public int line3Padding;
	public int topPadding;
	public int editCharReduceRate;
	public int hintSize;
	public int listenerType;
	// -1: no side margin given
	public int leftRightMargin = -1;

	public String label;
	public String strHint;
	public String strMaxLengthMessage;
	public String strMinLengthMessage;
	public String bDisableSymbolMessage;
	// one placeholder character per entered key
	public String dummyValues = "";

	public boolean bDisableSymbol;
	public boolean bDisableSpace;
	public boolean bSequential;
	public boolean showCursor;
	public boolean bResBtnSound;
	public boolean bInputImageDefaultAsterisk;

	// one encrypted 16-byte block per entered key
	public byte[] cipherData;
	// slot 0 keeps a keypad's key layout so it can be rebuilt the same
	public StringBuffer[] transStringTable = new StringBuffer[1];
}
