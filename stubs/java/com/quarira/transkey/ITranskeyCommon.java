// Stand-in for the keypad library's shared helpers: entry-row image names and the device id.
package com.quarira.transkey;

import android.content.Context;
import android.provider.Settings;

public interface ITranskeyCommon {
	/**
	 * Name of the transkey_input_* drawable shown in the entry row for a key, by the same rules
	 * the front ends use when they redraw stored input.
	 */
	static String getImageName(int keyPadType, int keyCode) {
		if (keyCode == KeypadViewDialog.KEY_CODE_SPACE) {
			return "transkey_input_eng_26";
		}
		int address;
		switch (keyPadType) {
		case 4:
			address = KeypadViewDialog.STRING_TABLE4[keyCode];
			break;
		case 5:
			address = KeypadViewDialog.STRING_TABLE5[keyCode];
			break;
		case 6:
			address = KeypadViewDialog.STRING_TABLE6[keyCode];
			break;
		case 7:
			address = KeypadViewDialog.STRING_TABLE7[keyCode];
			break;
		case 8:
			address = KeypadViewDialog.STRING_TABLE8[keyCode];
			break;
		case 9:
			address = KeypadViewDialog.STRING_TABLE9[keyCode];
			break;
		default:
			address = 0;
			break;
		}
		char c = (char) TransKeyCipher.DEC_WORD(address);
		if (Character.isLowerCase(c)) {
			return "transkey_input_eng_" + (c - 'a');
		} else if (Character.isUpperCase(c)) {
			return "transkey_input_cap_" + (c - 'A');
		} else if (Character.isDigit(c)) {
			return "transkey_input_key_" + keyCode;
		} else if (Character.isSpace(c)) {
			return "transkey_input_eng_26";
		} else if (keyCode < 10 || keyCode >= 21) {
			return "transkey_input_sym_" + (keyCode >= 21 ? keyCode - 11 : keyCode);
		}
		return "transkey_input_key_" + keyCode;
	}

	/**
	 * The device's Android id, or "" when it has none.
	 */
	static String GetUniqueID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}
}
