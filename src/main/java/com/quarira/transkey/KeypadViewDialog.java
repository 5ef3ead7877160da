/*
 * Builds an on-screen keypad view by filling a key table from one of the fixed encoded code tables
 * for the chosen keypad type. Blank dummy slots are then inserted at random, or at the positions
 * the caller gives, and the row layout is inflated with one Key view per slot plus command keys.
 * DetectResolution scales the base key image width so the columns and gaps fit the popup width,
 * and setBtnParam, getBtnSpanWidth and KeyInfoAddList turn that into margins, widths and hit
 * rectangles. With listenerType 0, onInterceptTouchEvent hit-tests touches against m_Keymap,
 * highlights the key under the finger and reports it on release; with 1, click listeners and
 * state-list backgrounds do that job. init must fill the table before createKeyboardLayOut reads
 * it.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Implements both the touch and the click listener interfaces; listenerType decides which of them
 * is attached to the character keys, while command keys always get the click listener.
 */
public class KeypadViewDialog extends RelativeLayout implements View.OnClickListener,
		View.OnTouchListener {
	private static final String LOG_TAG = "TransKey";
	private static final String TAG = "KeypadView";

	/**
	 * Resource id names of the rows in the inflated layout, looked up with getIdentifier. Indices
	 * 0 to 3 hold the character rows and index 4 holds the command row.
	 */
	static final String[] MTRANSKEY_ROW_ID = { "transKeypad_row1",
			"transKeypad_row2", "transKeypad_row3", "transKeypad_row4",
			"transKeypad_row5" };

	public static final String mTK_PARAM_SECURE_KEY = "mTK_secureKey";
	public static final String mTK_PARAM_UNIQUEID = "mTK_uniqueId";
	public static final String mTK_PARAM_UNIQUEID_EX = "mTK_uniqueIdEx";
	public static final String mTK_PARAM_INPUT_MAXLENGTH = "mTK_maxLength";
	public static final String mTK_PARAM_CRYPT_TYPE = "mTK_cryptType";
	public static final String mTK_PARAM_CRYPT_ALGORITHM = "mTK_cryptAlgorithm";
	public static final String mTK_PARAM_CIPHER_DATA = "mTK_cipherData";
	public static final String mTK_PARAM_CIPHER_DATA_EX = "mTK_cipherDataEx";

	public static final String mTK_PARAM_ERROR = "mTK_error";
	public static final String mTK_PARAM_ERROR_MESSAGE = "mTK_errorMessage";
	public static final String mTK_PARAM_DATA_LENGTH = "mTK_dataLength";
	public static final String mTK_PARAM_INPUT_TYPE = "mTK_inputType";
	public static final String mTK_PARAM_KEYPAD_TYPE = "mTK_keypadType";
	public static final String mTK_PARAM_NAME_LABEL = "mTK_label";
	public static final String mTK_PARAM_DUMMY_DATA = "mTK_dummyData";
	public static final String mTK_PARAM_SECURE_DATA = "mTK_secureData";

	public static final String DEFAULT_CIPHER_ALGORITHM = "SEED";

	/** keypadType */
	public static final int mTK_TYPE_KEYPAD_NUMBER = 4;
	public static final int mTK_TYPE_KEYPAD_QWERTY_LOWER = 5;
	public static final int mTK_TYPE_KEYPAD_QWERTY_UPPER = 6;
	public static final int mTK_TYPE_KEYPAD_ABCD_LOWER = 7;
	public static final int mTK_TYPE_KEYPAD_ABCD_UPPER = 8;
	public static final int mTK_TYPE_KEYPAD_SYMBOL = 9;

	/** inputType */
	public static final int mTK_TYPE_TEXT_IMAGE = 0;
	public static final int mTK_TYPE_TEXT_PASSWORD = 1;
	public static final int mTK_TYPE_TEXT_PASSWORD_EX = 2;
	public static final int mTK_TYPE_TEXT_PASSWORD_IMAGE = 3;

	/** cryptType */
	public static final int mTK_TYPE_CRYPT_LOCAL = 0;
	public static final int mTK_TYPE_CRYPT_SERVER = 1;

	/** uniqueIdType */
	public static final int mTK_TYPE_UNIQUEID_NOTUSE = 0;
	public static final int mTK_TYPE_UNIQUEID_USE = 1;

	/** error */
	public static final int mTK_ERROR = 0;
	public static final int mTK_ERROR_NONE = 1;

	public static final int mTK_OLD_TYPE_ABCD_LOWER = 0;
	public static final int mTK_OLD_TYPE_ABCD_UPPER = 1;
	public static final int mTK_OLD_TYPE_SYMBOL1 = 2;
	public static final int mTK_OLD_TYPE_SYMBOL2 = 3;

	/**
	 * Same value as mTK_TYPE_KEYPAD_NUMBER (4), so both names select the numeric layout in every
	 * switch and comparison.
	 */
	public static final int KEYPAD_TYPE_NUMBER = 4;

	/**
	 * Encoded key table for the number keypad, 10 entries. init appends each entry as a char, and
	 * createKeyboardLayOut passes every non-blank entry through TransKeyCipher.DEC_WORD before
	 * choosing an image.
	 */
	public static int[] STRING_TABLE4 = { 0x89, 0x19, 0x99, 0x29, 0xA9, 0x39,
			0xB9, 0x49, 0xC9, 0x09 };

	/**
	 * Encoded table for keypad type 5, 37 entries. Tables 6, 7 and 8 also have 37 entries each,
	 * and table 9 has 32.
	 */
	public static int[] STRING_TABLE5 = { 0x89, 0x19, 0x99, 0x29, 0xA9, 0x39,
			0xB9, 0x49, 0xC9, 0x09, 0x8B, 0xBB, 0xA3, 0x1B, 0x2B, 0xCB, 0xAB,
			0xC3, 0xF3, 0x0B, 0x83, 0x9B, 0x23, 0x33, 0xB3, 0x43, 0x53, 0xD3,
			0x63, 0x5B, 0x4B, 0x93, 0x3B, 0x13, 0x73, 0xE3, 0x01 };

	public static int[] STRING_TABLE6 = { 0x89, 0x19, 0x99, 0x29, 0xA9, 0x39,
			0xB9, 0x49, 0xC9, 0x09, 0x8A, 0xBA, 0xA2, 0x1A, 0x2A, 0xCA, 0xAA,
			0xC2, 0xF2, 0x0A, 0x82, 0x9A, 0x22, 0x32, 0xB2, 0x42, 0x52, 0xD2,
			0x62, 0x5A, 0x4A, 0x92, 0x3A, 0x12, 0x72, 0xE2, 0x01 };

	public static int[] STRING_TABLE7 = { 0x89, 0x19, 0x99, 0x29, 0xA9, 0x39,
			0xB9, 0x49, 0xC9, 0x09, 0x83, 0x13, 0x93, 0x23, 0xA3, 0x33, 0xB3,
			0x43, 0xC3, 0x53, 0xD3, 0x63, 0xE3, 0x73, 0xF3, 0x0B, 0x8B, 0x1B,
			0x9B, 0x2B, 0xAB, 0x3B, 0xBB, 0x4B, 0xCB, 0x5B, 0x01 };

	public static int[] STRING_TABLE8 = { 0x89, 0x19, 0x99, 0x29, 0xA9, 0x39,
			0xB9, 0x49, 0xC9, 0x09, 0x82, 0x12, 0x92, 0x22, 0xA2, 0x32, 0xB2,
			0x42, 0xC2, 0x52, 0xD2, 0x62, 0xE2, 0x72, 0xF2, 0x0A, 0x8A, 0x1A,
			0x9A, 0x2A, 0xAA, 0x3A, 0xBA, 0x4A, 0xCA, 0x5A, 0x01 };

	public static int[] STRING_TABLE9 = { 0x81, 0x02, 0x91, 0x21, 0xA1, 0x7A,
			0x31, 0x51, 0x41, 0xC1, 0x03, 0xE1, 0xE9, 0x6A, 0xDA, 0xEA, 0xD9,
			0xB1, 0x61, 0x71, 0xF1, 0x7B, 0xFA, 0xD1, 0x6B, 0xDB, 0xEB, 0x59,
			0x11, 0x69, 0x79, 0xF9 };

	/**
	 * Drawable names used for blank dummy slots, one for the number keypad and one for all other
	 * types.
	 */
	static String KEYPAD_PRE_NUMBER_DUMMY = "transkey_popover_number_dummy";
	static String KEYPAD_PRE_ALNUM_DUMMY = "transkey_popover_alnum_dummy";

	/**
	 * Indices into KEY_PRE_STRING, so each name states which drawable prefix it selects.
	 */
	static int ALNUM_ENG_KEY_PRE_TYPE = 0, ALNUM_CAP_KEY_PRE_TYPE = 1,
			ALNUM_KEY_KEY_PRE_TYPE = 2, ALNUM_SYM_KEY_PRE_TYPE = 3,
			NUMBER_KEY_KEY_PRE_TYPE = 4, ALNUM_CMD_KEY_PRE_TYPE = 5,
			NUMBER_CMD_KEY_PRE_TYPE = 6;

	/**
	 * Drawable name prefixes. A full name is a prefix plus an index, for example
	 * "transkey_popover_alnum_eng_" + 2, and the pressed image adds "_down".
	 */
	static String[] KEY_PRE_STRING = { "transkey_popover_alnum_eng_",
			"transkey_popover_alnum_cap_", "transkey_popover_alnum_key_",
			"transkey_popover_alnum_sym_", "transkey_popover_number_key_",
			"transkey_popover_alnum_cmd_", "transkey_popover_number_cmd_" };

	/**
	 * Lengths of tables 5 to 9, in that order: 37, 37, 37, 37 and 32.
	 */
	static int[] KEYPAD_LENGTH = { STRING_TABLE5.length,
			STRING_TABLE6.length, STRING_TABLE7.length,
			STRING_TABLE8.length, STRING_TABLE9.length };

	/** KeyCode Of QwertyDefault Layout */
	static final int[][] ICON_ENG_CMD_TABLE = { { 1, -6 }, { 0, -8 },
			{ 3, -1 }, { 2, -2 }, { 4, -4 }, { 9, -10 }, { 5, -5 } };
	/** KeyCode Of QwertySymbol Layout */
	static final int[][] ICON_SYMBOL_CMD_TABLE = { { 1, -6 }, { 0, -8 },
			{ 3, -1 }, { 7, -3 }, { 4, -4 }, { 9, -10 }, { 5, -5 } };

	/** KeyCode Of NumberDefault Layout */
	static final int[][] ICON_NUMBER_CMD_TABLE = { { 0, -8 },
			{ 9, -10 }, { 5, -5 } };

	/**
	 * Negative codes mark command keys. Character keys get their non-negative slot index as
	 * keyCode, which is how setKeyBackground and setKeyImage tell the two kinds apart.
	 */
	public static final int KEY_CODE_LAYOUT_CHANGE = -1;
	public static final int KEY_CODE_SYMBOL_CHANGE = -2;
	public static final int KEY_CODE_SYMBOL_CHANGE_ALPHA = -3;
	public static final int KEY_CODE_DELETE = -8;
	public static final int KEY_CODE_ENTER = -5;
	public static final int KEY_CODE_SPACE = -4;
	public static final int KEY_CODE_SHIFT = -6;
	public static final int KEY_CODE_SHIFT_ON = -7;
	public static final int KEY_CODE_DUMMY = -9;
	public static final int KEY_CODE_CLOSE_2COLUM = -10;

	/**
	 * Column count of a character row on alphanumeric keypads. The number keypad uses
	 * COMMON_NUMBER_ALL_SPAN instead.
	 */
	private final int COMMON_ALL_SPAN = 11;
	private final int COMMON_NUMBER_ALL_SPAN = 4;
	private final int COMMON_LAND_BUTTON_GAP_PX = 4;
	private final int COMMON_LAND_NUMBER_BUTTON_GAP_PX = 4;
	private final int COMMON_LEFT_OUTSIDE_GAP_DIP = 10;
	/**
	 * Reference screen widths for m_editCharScaleRate: 480 px in portrait and 800 px in landscape,
	 * so a 720 px portrait width gives 1.5.
	 */
	private final float COMMON_PORT_SCREEN_WIDTH_DEFAULT_IMAGE = 480.0f;
	private final float COMMON_LAND_SCREEN_WIDTH_DEFAULT_IMAGE = 800.0f;

	/**
	 * Maps the decoded character value of each character key to its Key, filled by KeyInfoAddList
	 * and scanned by GetCurrentKeyInfo. Only character keys are stored, and a repeated character
	 * value would replace the earlier entry.
	 */
	Map m_Keymap = new HashMap();
	/**
	 * Maps n, from 1 up to the column count, to the pixel width of a button spanning n columns
	 * including the n−1 gaps between them. It is built in DetectResolution and stays null until
	 * then, in which case getBtnSpanWidth returns widths unchanged.
	 */
	Map m_BtnSpanWidthMap;
	/**
	 * Scaled size of one character key. It is computed once, from the first key that
	 * KeyInfoAddList registers, and reused for every hit rectangle.
	 */
	int g_iButtonWidth = 0;
	int g_iButtonHeight = 0;
	/**
	 * Scaled width of the shift key in row 3. It is set before that row's character keys are
	 * registered so that KeyInfoAddList can shift their column.
	 */
	int g_iShiftButtonWidth = 0;
	/**
	 * Last touch coordinates and the character under them. A value of 0 in m_iPrevChar and
	 * m_iCurrentChar means no key is under the finger.
	 */
	int m_iCurrentPosX = 0;
	int m_iCurrentPosY = 0;
	int m_iPrevChar = 0;
	int m_iCurrentChar = 0;

	private boolean isSupported = true;

	public int keyPadType;
	int dummyKeyCount = 4;

	// 디비전/레이아웃 사이즈를 알자 !!
	int m_width = 0;
	/**
	 * m_width and m_height come from DeviceProperty in DetectResolution and stay 0 until then.
	 * setBtnParam applies the bottom padding of row 3 only when both are non-zero.
	 */
	int m_height = 0;
	float m_density = 0;
	float m_scale = 1;

	// Key 이미지가 기본 해상도에서 몇%로 변환되는지 알자 !!
	float m_downScaleRate = 0;
	/**
	 * Screen width divided by the reference width for the current orientation, or exactly 1 when
	 * the detected resolution value exceeds 6.
	 */
	private float m_editCharScaleRate = 0;
	/**
	 * Total pixel width of one character row: all key widths, the gaps between them and
	 * m_iStartPos on both sides.
	 */
	private float m_keypadWidth = 0;
	// 버튼 시작점부분 Top좌표
	int m_iKeyPadTop = 0;
	// 버튼 Top 마진 값
	int m_iTopMargin = 0;
	// 왼쪽 버튼 시작위치
	int m_iStartPos = 0;
	// 버튼간 마진값들 ( 가로 간격 )
	int m_iGapAlpha = 0;
	int m_iGapNumber = 0;
	int m_iGapCommand = 0;
	int m_iRealDataLengthAtStart = 0;
	boolean m_bSequential = false;
	// 하단 패딩값
	int line3Padding = 0;
	// 상단 패딩값
	private int topPadding = 0;
	// 심벌키패드 사용여부
	boolean disableSymbol = false;

	/**
	 * A value of 0, or one larger than the screen width, is replaced by the screen width in
	 * DetectResolution.
	 */
	int m_popupWidth = 0;

	View transkeyPadLayout;
	LayoutInflater inflater;
	StringBuffer transStringTable;
	Resources resources;
	Context context;

	DeviceProperty m_kProp;

	// 자원 패키지 네임
	String packageName;

	// 키 백그라운드 이미지 추가.
	private int m_alphaKeyBackground1ID;
	private int m_alphaKeyBackground2ID;
	private int m_alphaKeyDownBackgroundID;
	private int m_numberKeyBackgroundID;
	private int m_numberKeyDownBackgroundID;

	/**
	 * When true, sound effects are turned off on shift, delete and command-row keys. Character and
	 * dummy keys keep their default sound setting.
	 */
	boolean useResBtnSound = false;

	int listenerType = 0; // 0 : TouchListener, 1 : ClickListener

	/**
	 * Takes explicit bottom and top padding and the symbol switch, and places dummy slots at
	 * random because no dummy string is given.
	 */
	public KeypadViewDialog(Context context, int keyPadType, int dummyKeyCount,
			int realDataLength, boolean bsequential, int line3Padding,
			int topPadding, boolean disableSymbol, int popupWidth,
			boolean useResBtnSound, int listenerType) {

		super(context);

		this.line3Padding = line3Padding;
		this.disableSymbol = disableSymbol;
		this.topPadding = topPadding;
		this.m_popupWidth = popupWidth;

		init(keyPadType, dummyKeyCount, null, realDataLength, bsequential,
				useResBtnSound, listenerType);
	}

	/**
	 * Leaves line3Padding, topPadding and disableSymbol at their defaults (0, 0 and false) and
	 * places dummy slots at random.
	 */
	public KeypadViewDialog(Context context, int keyPadType, int dummyKeyCount,
			int realDataLength, boolean bsequential, int popupWidth,
			boolean useResBtnSound, int listenerType) {

		super(context);

		this.m_popupWidth = popupWidth;
		init(keyPadType, dummyKeyCount, null, realDataLength, bsequential,
				useResBtnSound, listenerType);
	}

	/**
	 * The space characters in dummyString fix where the blank dummy slots go, instead of random
	 * placement.
	 */
	public KeypadViewDialog(Context context, int keyPadType, int dummyKeyCount,
			StringBuffer dummyString, int realDataLength, boolean bsequential,
			int line3Padding, int topPadding, boolean disableSymbol,
			int popupWidth, boolean useResBtnSound, int listenerType) {

		super(context);

		this.line3Padding = line3Padding;
		this.disableSymbol = disableSymbol;
		this.topPadding = topPadding;
		this.m_popupWidth = popupWidth;

		init(keyPadType, dummyKeyCount, dummyString, realDataLength,
				bsequential, useResBtnSound, listenerType);
	}

	/**
	 * Same as the dummy-string constructor above, with default paddings and the symbol keypad
	 * enabled.
	 */
	public KeypadViewDialog(Context context, int keyPadType, int dummyKeyCount,
			StringBuffer dummyString, int realDataLength, boolean bsequential,
			int popupWidth, boolean useResBtnSound, int listenerType) {

		super(context);

		this.m_popupWidth = popupWidth;
		init(keyPadType, dummyKeyCount, dummyString, realDataLength,
				bsequential, useResBtnSound, listenerType);
	}

	/**
	 * Inserts a blank into the table at every index where strBuf has a space; the other characters
	 * of strBuf are ignored. Working left to right keeps the blanks at exactly those indices. For
	 * example, strBuf "a b " and table "XYZ": inserting at 1 gives "X YZ", then at 3 gives "X Y
	 * Z". Every space index must be at most the table's current length, or StringBuffer.insert
	 * throws.
	 */
	private void copyDummyString(StringBuffer strBuf,
			StringBuffer transStringTable) {
		for (int i = 0; i < strBuf.length(); i++) {
			if (strBuf.charAt(i) == ' ') {
				transStringTable.insert(i, ' ');
			}
		}
	}

	/**
	 * Adds blank dummy slots to the key table. createKeyboardLayOut turns each blank into a dummy
	 * key, so the positions of the real keys shift each time a keypad is built.
	 */
	private void generateDummyIndex() {

		Random random = new SecureRandom();
		int dummyStringLen = transStringTable.length();
		int cnt = dummyKeyCount + dummyStringLen;

		switch (keyPadType) {
		// Number and symbol keypads: blanks go at random indices in [0, length), so none is
		// appended after the last key. They are added until dummyKeyCount more characters exist;
		// for example, length 10 with dummyKeyCount 2 stops at 12, and a count of 0 or less adds
		// none.
		default:
			while (dummyStringLen < cnt) {
				int dummyIndex = random.nextInt(dummyStringLen);
				transStringTable.insert(dummyIndex, ' ');
				dummyStringLen = transStringTable.length();
			}
			break;
		// QWERTY keypads get five blanks whatever dummyKeyCount is. The offsets 0, 11, 22, 22 and
		// 33 apply to the buffer as already grown by the earlier inserts, so a 37-entry table ends
		// with 42 characters.
		case mTK_TYPE_KEYPAD_QWERTY_LOWER:
		case mTK_TYPE_KEYPAD_QWERTY_UPPER: {
			int dummyIndex = random.nextInt(11);
			transStringTable.insert(dummyIndex, ' ');
			dummyIndex = random.nextInt(11);
			transStringTable.insert(11 + dummyIndex, ' ');
			dummyIndex = random.nextInt(10);
			transStringTable.insert(22 + dummyIndex, ' ');
			dummyIndex = random.nextInt(11);
			transStringTable.insert(22 + dummyIndex, ' ');
			dummyIndex = random.nextInt(8);
			transStringTable.insert(33 + dummyIndex, ' ');
			break;
		}
		// ABCD keypads get one blank among the first 11 positions, then the rest at 11 plus a
		// random value below the original length minus 11 (26 for a 37-entry table). With
		// dummyKeyCount 4, the loop adds three more blanks, giving four in all.
		case mTK_TYPE_KEYPAD_ABCD_LOWER:
		case mTK_TYPE_KEYPAD_ABCD_UPPER: {
			int dummyIndex = random.nextInt(11);
			transStringTable.insert(dummyIndex, ' ');
			int leftLength = dummyStringLen - 11;

			while (dummyStringLen < cnt) {
				dummyIndex = random.nextInt(leftLength);
				transStringTable.insert(11 + dummyIndex, ' ');
				dummyStringLen = transStringTable.length();
			}
			break;
		}
		}

		// Five trailing blanks are appended for the symbol keypad after any random ones.
		if (keyPadType == mTK_TYPE_KEYPAD_SYMBOL) {
			transStringTable.append("     ");
		}
	}

	/**
	 * Snaps a computed width to a span width from m_BtnSpanWidthMap so command keys line up with
	 * the character columns. It finds the first span width at least as large as width and returns
	 * the nearer of that span and the one before it; a tie goes to the smaller span. Example with
	 * spans 40 and 84: width 70 gives 84 (14 away versus 30), and width 55 gives 40. A width above
	 * every span checked is returned unchanged.
	 */
	private int getBtnSpanWidth(int width) {
		if (m_BtnSpanWidthMap == null) {
			return width;
		}
		for (int i = 1; i < m_BtnSpanWidthMap.size(); i++) {
			if ((m_BtnSpanWidthMap.get(i) != null)
					&& (((Integer) m_BtnSpanWidthMap.get(i)).intValue() >= width)) {
				if (i == 1) {
					return ((Integer) m_BtnSpanWidthMap.get(Integer.valueOf(i)))
							.intValue();
				}

				if (((Integer) m_BtnSpanWidthMap.get(Integer.valueOf(i)))
						.intValue()
						- width >= width
						- ((Integer) m_BtnSpanWidthMap.get(Integer
								.valueOf(i - 1))).intValue()) {
					// filter 값 적용후 계산값보다 작을경우
					return ((Integer) m_BtnSpanWidthMap.get(Integer
							.valueOf(i - 1))).intValue();
				} else {
					// filter 값 적용후 계산값보다 클경우
					return ((Integer) m_BtnSpanWidthMap.get(Integer.valueOf(i)))
							.intValue();
				}
			}
		}

		return width;
	}

	/**
	 * Resolves the five key background drawable ids by name. createKeyboardLayOut calls it before
	 * any key is created, because setKeyBackground and setKeyStateBackground read these ids.
	 */
	private void getKeyBackground() {
		m_alphaKeyBackground1ID = resources.getIdentifier(
				"transkey_popover_alnum_key_background1", "drawable",
				packageName);
		m_alphaKeyBackground2ID = resources.getIdentifier(
				"transkey_popover_alnum_key_background2", "drawable",
				packageName);
		m_alphaKeyDownBackgroundID = resources.getIdentifier(
				"transkey_popover_alnum_key_background_down", "drawable",
				packageName);
		m_numberKeyBackgroundID = resources.getIdentifier(
				"transkey_popover_number_key_background", "drawable",
				packageName);
		m_numberKeyDownBackgroundID = resources.getIdentifier(
				"transkey_popover_number_key_background_down", "drawable",
				packageName);
	}

	/**
	 * Copies the bitmap with rounded corners of radius adjValue. The filled rounded rectangle only
	 * supplies opaque pixels, and SRC_IN then draws the source only where those pixels are, so the
	 * corners stay transparent.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float adjValue) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Bitmap roundBitmap = Bitmap
				.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundBitmap);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, w, h);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, adjValue, adjValue, paint);
		paint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return roundBitmap;
	}

	/**
	 * Decodes a drawable resource, rounds it with a 12 px radius and recycles the decoded source
	 * bitmap. Only the returned drawable's bitmap remains usable.
	 */
	public static Drawable getRoundedDrawable(Resources res, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		Bitmap rouBitmap = getRoundedCornerBitmap(bitmap, 12.0f);
		Drawable dr = new BitmapDrawable(res, rouBitmap);

		bitmap.recycle();
		return dr;
	}

	/**
	 * Steps that must run in this order: the key table is filled from the table for keyPadType,
	 * dummy blanks are inserted, the layout is inflated, and createKeyboardLayOut reads the
	 * finished table. A keyPadType outside 4 to 9 leaves the table empty.
	 */
	private void init(int keyPadType, int dummyKeyCount,
			StringBuffer dummyString, int realDataLength, boolean bsequential,
			boolean useResBtnSound, int listenerType) {

		this.keyPadType = keyPadType;
		this.dummyKeyCount = dummyKeyCount;

		transStringTable = new StringBuffer(50);

		m_iRealDataLengthAtStart = realDataLength;
		m_bSequential = bsequential;

		this.useResBtnSound = useResBtnSound;
		this.listenerType = listenerType;

		switch (keyPadType) {
		case KEYPAD_TYPE_NUMBER:
			for (int i = 0; i < STRING_TABLE4.length; i++) {
				transStringTable.append((char) STRING_TABLE4[i]);
			}
			break;
		case mTK_TYPE_KEYPAD_QWERTY_LOWER:
			for (int i = 0; i < STRING_TABLE5.length; i++) {
				transStringTable.append((char) STRING_TABLE5[i]);
			}
			break;
		case mTK_TYPE_KEYPAD_QWERTY_UPPER:
			for (int i = 0; i < STRING_TABLE6.length; i++) {
				transStringTable.append((char) STRING_TABLE6[i]);
			}
			break;
		case mTK_TYPE_KEYPAD_ABCD_LOWER:
			for (int i = 0; i < STRING_TABLE7.length; i++) {
				transStringTable.append((char) STRING_TABLE7[i]);
			}
			break;
		case mTK_TYPE_KEYPAD_ABCD_UPPER:
			for (int i = 0; i < STRING_TABLE8.length; i++) {
				transStringTable.append((char) STRING_TABLE8[i]);
			}
			break;
		case mTK_TYPE_KEYPAD_SYMBOL:
			for (int i = 0; i < STRING_TABLE9.length; i++) {
				transStringTable.append((char) STRING_TABLE9[i]);
			}
			break;
		}

		// Context, resources and package name must be set before dummy insertion and layout
		// creation, because every drawable and id lookup below uses them.
		context = getContext();
		resources = getResources();
		packageName = context.getPackageName();

		if (dummyString == null) {
			generateDummyIndex();
		} else {
			copyDummyString(dummyString, transStringTable);
		}

		LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);

		int keypadResId = resources.getIdentifier("transkey_popover_keypad",
				"layout", packageName);
		inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));
		transkeyPadLayout = inflater.inflate(keypadResId, null);

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(transkeyPadLayout, flp);

		createKeyboardLayOut();

		// The view listens to its own touches, but onTouch returns false, so touch handling is
		// done in onInterceptTouchEvent.
		setOnTouchListener(this);
	}

	/**
	 * Sets the margins for one slot. lp is used by command keys placed in a character row (shift
	 * and delete), and plp by character and dummy keys. In row 3, column 0 holds the shift key
	 * first, so a character key in that column gets a gap instead of the start position. Row 3
	 * also gets a bottom margin of line3Padding, capped at 50; the cap is written back to the
	 * field.
	 */
	private void setBtnParam(LinearLayout.LayoutParams lp,
			LinearLayout.LayoutParams plp, int colum, int row) {

		plp.topMargin = m_iTopMargin + topPadding;
		plp.bottomMargin = 0;

		lp.topMargin = m_iTopMargin + topPadding;
		lp.bottomMargin = 0;
		if (colum == 0) {
			lp.leftMargin = m_iStartPos;
			lp.rightMargin = 0;
			plp.leftMargin = (row == 3 && this.keyPadType != KEYPAD_TYPE_NUMBER) ? m_iGapAlpha
					: m_iStartPos;
			plp.rightMargin = 0;
		} else {
			plp.leftMargin = (keyPadType == KEYPAD_TYPE_NUMBER) ? m_iGapNumber
					: m_iGapAlpha;
			plp.rightMargin = 0;
			lp.leftMargin = m_iGapCommand;
			lp.rightMargin = 0;
		}

		if (row == 3) {
			if (Global.debug) {
				Log.d(LOG_TAG, "KeypadView" + "m_width=" + this.m_width
						+ ", m_height=" + this.m_height + ", line3Padding="
						+ this.line3Padding);
			}

			if (m_height != 0 && m_width != 0 && line3Padding > 0) {

				// 하단 패딩 50 제한한다.
				if (line3Padding >= 50) {
					line3Padding = 50;

					if (Global.debug) {
						Log.d(LOG_TAG, "KeypadView" + "setPadding values line3Padding = "
								+ line3Padding);
					}
					plp.bottomMargin = lp.bottomMargin = line3Padding;
				} else {
					if (Global.debug) {
						Log.d(LOG_TAG, "KeypadView" + "setPadding values line3Padding = "
								+ line3Padding);
					}
					plp.bottomMargin = lp.bottomMargin = line3Padding;
				}
			}
		}
	}

	/**
	 * Sets the plain or highlighted background of a character key for touch mode. Command keys and
	 * a null key are ignored, which lets callers pass preKey when nothing is highlighted. On
	 * alphanumeric keypads, slots 0 to 9 use background1 and later slots use background2, except
	 * on the symbol keypad, where every slot uses background2.
	 */
	private void setKeyBackground(Key aView, boolean highlight) {
		if (aView == null) {
			return;
		}

		if (aView.keyCode >= 0) {
			int id = -1;
			if (highlight) {
				id = (this.keyPadType == KEYPAD_TYPE_NUMBER) ? m_numberKeyDownBackgroundID
						: m_alphaKeyDownBackgroundID;
			} else {
				if (this.keyPadType == KEYPAD_TYPE_NUMBER) {
					id = (keyPadType == KEYPAD_TYPE_NUMBER) ? m_numberKeyBackgroundID
							: m_alphaKeyDownBackgroundID;
				} else {
					if (keyPadType == mTK_TYPE_KEYPAD_SYMBOL
							|| aView.keyCode >= 10) {
						id = m_alphaKeyBackground2ID;
					} else {
						id = m_alphaKeyBackground1ID;
					}
				}
			}

			if (id != -1) {
				aView.setBackgroundResource(id);
			}
		}
	}

	/**
	 * Sets the images of a key and returns the intrinsic size of its normal image, which callers
	 * scale by m_downScaleRate. A character key gets a background plus the image as its
	 * foreground. Command and dummy keys instead get a state list as background, with the normal
	 * image when not pressed and the "_down" image when pressed.
	 */
	private Rect setKeyImage(Key aView, String normalImage, String downImage) {

		int resId = resources.getIdentifier(normalImage, "drawable",
				packageName);
		Drawable keyDrawable = resources.getDrawable(resId);
		if (keyDrawable == null) {
			return null;
		}

		if (aView.keyCode >= 0) {
			if (listenerType == 1) {
				setKeyStateBackground(aView);
			} else {
				setKeyBackground(aView, false);
			}
			aView.setImageDrawable(keyDrawable);
		} else {
			StateListDrawable cmdBackgroundSelector = new StateListDrawable();

			int resId2 = resources.getIdentifier(downImage, "drawable",
					packageName);
			Drawable keyDrawable2 = resources.getDrawable(resId2);

			if (keyDrawable != null) {
				int normal_state[] = { -android.R.attr.state_pressed };
				cmdBackgroundSelector.addState(normal_state, keyDrawable);
			}

			// When the symbol keypad is disabled, the symbol-change key gets no pressed image, so
			// it shows no pressed feedback.
			if (disableSymbol && (aView.keyCode == KEY_CODE_SYMBOL_CHANGE)) {
				// Do Nothing
			} else {
				if (keyDrawable2 != null) {
					int pressed_state[] = { android.R.attr.state_pressed };
					cmdBackgroundSelector.addState(pressed_state, keyDrawable2);
				}
			}
			aView.setBackgroundDrawable(cmdBackgroundSelector);
		}
		return new Rect(0, 0, keyDrawable.getIntrinsicWidth(),
				keyDrawable.getIntrinsicHeight());
	}

	/**
	 * Click-mode version of setKeyBackground. It builds a state list so the view itself swaps to
	 * the pressed background, using the same rule for choosing between background1 and
	 * background2.
	 */
	private void setKeyStateBackground(Key aView) {
		if (aView == null) {
			return;
		}

		if (aView.keyCode >= 0) {

			if (keyPadType == KEYPAD_TYPE_NUMBER) {
				Drawable normalDrawable = resources
						.getDrawable(m_numberKeyBackgroundID);
				Drawable pressedDrawable = resources
						.getDrawable(m_numberKeyDownBackgroundID);

				StateListDrawable bg = new StateListDrawable();

				bg.addState(new int[] { -android.R.attr.state_pressed },
						normalDrawable);
				bg.addState(new int[] { android.R.attr.state_pressed },
						pressedDrawable);

				aView.setBackgroundDrawable(bg);
			} else {
				int normalId = -1;
				if (keyPadType == mTK_TYPE_KEYPAD_SYMBOL
						|| aView.keyCode >= 10) {
					normalId = m_alphaKeyBackground2ID;
				} else {
					normalId = m_alphaKeyBackground1ID;
				}

				Drawable normalDrawable = resources.getDrawable(normalId);
				Drawable pressedDrawable = resources
						.getDrawable(m_alphaKeyDownBackgroundID);

				StateListDrawable bg = new StateListDrawable();

				bg.addState(new int[] { -android.R.attr.state_pressed },
						normalDrawable);
				bg.addState(new int[] { android.R.attr.state_pressed },
						pressedDrawable);

				aView.setBackgroundDrawable(bg);
			}
		}
	}

	/**
	 * Computes the scale and gaps that every later layout step uses and returns the screen width.
	 * Example with a 720 px popup, scale 2, an 11-column keypad and a 60 px base key: (720 − 8 −
	 * 40) / (4×10 + 60×11) = 672/700 = 0.96. The gap becomes round(3.84) = 4, the key width
	 * round(57.6) = 58, the two-column span 58×2 + 4 = 120, and the keypad width 58×11 + 4×10 + 8
	 * = 686.
	 */
	protected int DetectResolution() {

		m_kProp = new DeviceProperty();
		m_kProp.DetectResolution(context);
		m_kProp.getDeviceDescription();
		m_height = m_kProp.getHeight();
		m_width = m_kProp.getWidth();

		m_density = m_kProp.getDensity();
		m_scale = m_kProp.getScale();

		if (m_kProp.IsPortrait()) {
			m_editCharScaleRate = (float) m_width / COMMON_PORT_SCREEN_WIDTH_DEFAULT_IMAGE;
		} else {
			m_editCharScaleRate = (float) m_width / COMMON_LAND_SCREEN_WIDTH_DEFAULT_IMAGE;
		}

		if (m_kProp.m_resolution > 6) {
			m_editCharScaleRate = 1;
		}

		int mTK_KEYPAD_COMMON_ALL_SPAN = COMMON_ALL_SPAN;

		if (keyPadType == KEYPAD_TYPE_NUMBER) {
			mTK_KEYPAD_COMMON_ALL_SPAN = COMMON_NUMBER_ALL_SPAN;
		}

		m_iGapAlpha = (int) (4.0f * m_scale / 1.5f);

		m_iStartPos = 4;

		if (m_popupWidth == 0 || m_popupWidth > m_width) {
			m_popupWidth = m_width;
		}

		int mTK_KEYPAD_LAND_BUTTON_GAP_PX = COMMON_LAND_BUTTON_GAP_PX;
		int mTK_KEYPAD_LAND_NUMBER_BUTTON_GAP_PX = COMMON_LAND_NUMBER_BUTTON_GAP_PX;
		// Left, Right outside gap
		int mTK_KEYPAD_LEFT_OUTSIDE_GAP_DIP = COMMON_LEFT_OUTSIDE_GAP_DIP;

		if (keyPadType == KEYPAD_TYPE_NUMBER) {
			m_iGapAlpha = mTK_KEYPAD_LAND_NUMBER_BUTTON_GAP_PX;
		} else {
			m_iGapAlpha = mTK_KEYPAD_LAND_BUTTON_GAP_PX;
		}

		// 원본 키이미지에서 스케일 구한다.
		int identifier = 0;
		if (keyPadType == KEYPAD_TYPE_NUMBER) {
			identifier = resources.getIdentifier(
					KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE] + '0', "drawable",
					packageName);
		} else {
			identifier = resources.getIdentifier(
					KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE] + '0', "drawable",
					packageName);
		}

		// The base key width comes from key image 0 of the number or alphanumeric set, so that
		// image must exist.
		Drawable d = resources.getDrawable(identifier);
		int defaultButtonWidth = d.getIntrinsicWidth();

		// Left, Right Margin Region 추가
		float outSideWidth = (float) (mTK_KEYPAD_LEFT_OUTSIDE_GAP_DIP * m_scale);

		// 화면 폭 - 왼,오버전체간격 - 버튼간격*공백
		float scaleWidth = (float) (m_popupWidth - (m_iStartPos * 2) - (outSideWidth * 2))
				/ (float) ((m_iGapAlpha * (mTK_KEYPAD_COMMON_ALL_SPAN - 1)) + (defaultButtonWidth * mTK_KEYPAD_COMMON_ALL_SPAN));

		// 작은폭을 구한다.
		m_downScaleRate = scaleWidth;

		// 버튼간 간격계산
		m_iGapAlpha = Math.round(4.0f * m_downScaleRate);
		m_iTopMargin = m_iGapAlpha;
		m_iGapCommand = m_iGapAlpha;
		m_iGapNumber = m_iGapAlpha;

		// 버튼폭 계산
		int defaultImageWith = Math.round(defaultButtonWidth * m_downScaleRate);

		// Span n covers n key widths plus n−1 gaps. getBtnSpanWidth snaps command key widths to
		// these values.
		m_BtnSpanWidthMap = new HashMap();
		for (int i = 0; i < mTK_KEYPAD_COMMON_ALL_SPAN; i++) {
			m_BtnSpanWidthMap.put(Integer.valueOf(i + 1),
					Math.round(defaultImageWith * (i + 1)) + (m_iGapAlpha * i));
		}

		m_keypadWidth = ((defaultImageWith * mTK_KEYPAD_COMMON_ALL_SPAN) + (m_iGapAlpha * (mTK_KEYPAD_COMMON_ALL_SPAN - 1)))
				+ (m_iStartPos * 2);

		return m_width;
	}

	/**
	 * Finds the registered character key whose rectangle contains the point, with all edges
	 * inclusive. Returns null for gaps, dummy keys and command keys, since only character keys are
	 * in m_Keymap. If two rectangles overlapped, the HashMap iteration order would decide which
	 * key is returned.
	 */
	public Key GetCurrentKeyInfo(int x, int y) {
		Set s = m_Keymap.entrySet();
		Iterator it = s.iterator();
		while (it.hasNext()) {
			Map.Entry m = (Map.Entry) it.next();
			Key key = (Key) m.getValue();

			if ((x >= key.iLeft) && (x <= key.iRight) && (y >= key.iTop)
					&& (y <= key.iBottom)) {
				if (Global.debug) {
					Log.i(LOG_TAG, "iLineIndex = "
							+ key.iLineIndex + " iColumIndex = "
							+ key.iColumIndex);
				}
				if (Global.debug) {
					Log.i(LOG_TAG, "iLeft = " + key.iLeft + " iTop = "
							+ key.iTop + " iRight = " + key.iRight
							+ " iBottom = " + key.iBottom);

				}
				return key;
			}
		}
		return null;
	}

	/**
	 * Key highlighted by the current touch in mode 0, or null when none is.
	 */
	private Key preKey = null;

	/**
	 * Records the hit rectangle of a character key from its grid position, not from the laid-out
	 * view. Row 3 moves one column right for the shift key, or two when the shift key is wider
	 * than 1.5 keys: with 58 px keys and a 120 px shift, 120 > 87 gives +2. Example top for row 1
	 * with margin 4, height 80 and no padding: 0 + 4 + 80 + 4 = 88.
	 */
	public void KeyInfoAddList(Key key, int iKey, String backgroundKey,
			int iLineIndex, int iColumIndex) {

		// Keyimage 사이즈 구하기
		if (g_iButtonWidth == 0 || g_iButtonHeight == 0) {
			Rect imageSize = getImageSize(backgroundKey);
			g_iButtonWidth = imageSize.right - imageSize.left;
			g_iButtonHeight = imageSize.bottom - imageSize.top;

			g_iButtonWidth = Math.round(g_iButtonWidth * m_downScaleRate);
			g_iButtonHeight = Math
					.round(g_iButtonHeight * m_downScaleRate);
		}

		if (iLineIndex == 3) {
			// 쉬프트버튼의 배율이 1.5배가 넘어가면 2배로 계산해야되기 때문.
			iColumIndex++;
			if (g_iShiftButtonWidth > (float) g_iButtonWidth * 1.5f) {
				iColumIndex++;
			}
		}

		int left, top;
		if (keyPadType == KEYPAD_TYPE_NUMBER) {
			left = m_iStartPos + (g_iButtonWidth * iColumIndex)
					+ (m_iGapNumber * iColumIndex);
		} else {
			left = m_iStartPos + (g_iButtonWidth * iColumIndex)
					+ (m_iGapAlpha * iColumIndex);
		}

		top = m_iKeyPadTop + m_iTopMargin + (g_iButtonHeight * iLineIndex)
				+ (m_iTopMargin * iLineIndex) + (topPadding * (iLineIndex + 1));
		if (iLineIndex > 3) {
			top += line3Padding;
		}

		int width = g_iButtonWidth;
		int height = g_iButtonHeight;
		key.setInfo(iKey, left, top, width, height, iLineIndex, iColumIndex);
		m_Keymap.put(Integer.valueOf(iKey), key);
	}

	/**
	 * Fills the inflated rows with keys. If KeypadView.GALAXY_TAB_SUPPORT_MODE is not 2, it shows
	 * a toast saying the device is not supported, sets isSupported to false and leaves the rows
	 * empty. DetectResolution runs first because every size below depends on it.
	 */
	protected void createKeyboardLayOut() {
		DetectResolution();

		int initCommands[][];
		if (KeypadView.GALAXY_TAB_SUPPORT_MODE != 2) {
			Toast.makeText(context, "지원하지 않는 단말기입니다.", Toast.LENGTH_LONG).show();
			isSupported = false;
			return;
		}

		initCommands = ICON_ENG_CMD_TABLE;
		if (keyPadType == KEYPAD_TYPE_NUMBER) {
			initCommands = ICON_NUMBER_CMD_TABLE;
			resources.getIdentifier(KEYPAD_PRE_NUMBER_DUMMY,
					"drawable", packageName);
		} else {
			if (keyPadType == mTK_TYPE_KEYPAD_SYMBOL) {
				initCommands = ICON_SYMBOL_CMD_TABLE;
			}
			resources.getIdentifier(KEYPAD_PRE_ALNUM_DUMMY,
					"drawable", packageName);
		}

		int columnCount = 0;

		// 버튼의 컬럼수...
		int mTK_KEYPAD_COMMON_ALL_SPAN = COMMON_ALL_SPAN;
		if (keyPadType == KEYPAD_TYPE_NUMBER) {
			mTK_KEYPAD_COMMON_ALL_SPAN = COMMON_NUMBER_ALL_SPAN;
		}

		columnCount = mTK_KEYPAD_COMMON_ALL_SPAN;

		int keypadLength = 0;
		switch (keyPadType) {
		case KEYPAD_TYPE_NUMBER:
			keypadLength = STRING_TABLE4.length;
			break;

		case mTK_TYPE_KEYPAD_QWERTY_LOWER:
			keypadLength = STRING_TABLE5.length;
			break;
		case mTK_TYPE_KEYPAD_QWERTY_UPPER:
			keypadLength = STRING_TABLE6.length;
			break;
		case mTK_TYPE_KEYPAD_ABCD_LOWER:
			keypadLength = STRING_TABLE7.length;
			break;
		case mTK_TYPE_KEYPAD_ABCD_UPPER:
			keypadLength = STRING_TABLE8.length;
			break;
		case mTK_TYPE_KEYPAD_SYMBOL:
			keypadLength = STRING_TABLE9.length;
			break;
		}

		getKeyBackground();

		int selStart = 0;
		// index2 walks the key table including blanks; index3 counts only real keys and is used as
		// their keyCode and image index.
		int index2 = 0, index3 = 0;
		String keyImageName = null;
		for (int i = 0; i < 4; i++) {

			// 숫자 키패드는 세 줄만 만든다
			if (keyPadType == KEYPAD_TYPE_NUMBER && i == 3) {
				break;
			}

			LinearLayout lineLayout = (LinearLayout) findViewById(resources.getIdentifier(MTRANSKEY_ROW_ID[i], "id", packageName));

			for (int colums = 0; colums < columnCount; colums++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				setBtnParam(lp, plp, colums, i);

				// Row 3 starts with the shift key, which uses ICON_ENG_CMD_TABLE[0] and the "6"
				// image on upper-case keypads. Column 0 then also receives a character slot,
				// because there is no continue after the shift key.
				if (i == 3) {
					if (colums == 0) {
						// 탭 즉 쉬프트 처리...
						if (this.keyPadType == mTK_TYPE_KEYPAD_QWERTY_UPPER
								|| this.keyPadType == mTK_TYPE_KEYPAD_ABCD_UPPER) {
							keyImageName = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE]
									+ "6";
						} else {
							keyImageName = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE]
									+ "1";
						}

						Key imageKey = new Key(context, ICON_ENG_CMD_TABLE[0][1]);
						Rect rect = setKeyImage(imageKey, keyImageName,
								keyImageName + "_down");

						imageKey.setOnClickListener(this);
						lp.width = getBtnSpanWidth(Math.round(rect.right
								* m_downScaleRate));
						lp.height = Math.round((float) rect.bottom
								* m_downScaleRate);
						imageKey.setLayoutParams(lp);
						imageKey.setFocusable(false);
						lineLayout.addView(imageKey);
						// selStart counts the shift and delete keys already placed in row 3, so
						// the command row starts after them in initCommands.
						selStart++;

						if (useResBtnSound) {
							imageKey.setSoundEffectsEnabled(false);
						}

						g_iShiftButtonWidth = Math
								.round((rect.right - rect.left)
										* m_downScaleRate);
					}
				}

				// The delete key takes column span−3 (8 on an 11-column keypad) and ends row 3.
				if (i == 3 && colums == mTK_KEYPAD_COMMON_ALL_SPAN - 3) {
					// 삭제키 처리....
					keyImageName = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE]
							+ ICON_ENG_CMD_TABLE[1][0];
					Key imageKey = new Key(context, ICON_ENG_CMD_TABLE[1][1]);
					Rect rect = setKeyImage(imageKey, keyImageName,
							keyImageName + "_down");

					imageKey.setOnClickListener(this);
					lp.width = getBtnSpanWidth(Math.round(rect.right
							* m_downScaleRate));
					lp.height = Math.round((float) rect.bottom
							* m_downScaleRate);
					imageKey.setLayoutParams(lp);
					imageKey.setFocusable(false);
					lineLayout.addView(imageKey);
					selStart++;

					if (useResBtnSound) {
						imageKey.setSoundEffectsEnabled(false);
					}

					break;
				} else {
					// A table that runs out ends the current row early.
					if (index2 >= transStringTable.length()) {
						break;
					}

					// 다음 컬럼의 스트링값을 획득한다.
					char key = transStringTable.charAt(index2++);
					// A blank becomes a dummy key with KEY_CODE_DUMMY. It is never added to
					// m_Keymap, so touching it reports nothing.
					if ((char) key == ' ') {
						// 더미 처리...
						Key imageKey = new Key(context, KEY_CODE_DUMMY);

						if (keyPadType == KEYPAD_TYPE_NUMBER) {
							keyImageName = KEYPAD_PRE_NUMBER_DUMMY;
						} else {
							keyImageName = KEYPAD_PRE_ALNUM_DUMMY;
						}

						Rect rect = setKeyImage(imageKey, keyImageName,
								keyImageName);
						imageKey.setOnTouchListener(this);

						plp.width = getBtnSpanWidth(Math.round(rect.right
								* m_downScaleRate));
						plp.height = Math.round((float) rect.bottom
								* m_downScaleRate);

						imageKey.setLayoutParams(plp);
						lineLayout.addView(imageKey);
					} else {

						if (keypadLength <= index3) {
							break;
						}

						// 진자 값을 만든다!! ASCII값을 얻어온다!! ( 이때 복호한다 ! )
						key = (char) TransKeyCipher.DEC_WORD(key);
						if (Character.isLowerCase(key)) {
							// 이미지 설정
							keyImageName = KEY_PRE_STRING[ALNUM_ENG_KEY_PRE_TYPE]
									+ (((char) key) - 'a');
						} else if (Character.isUpperCase(key)) {
							keyImageName = KEY_PRE_STRING[ALNUM_CAP_KEY_PRE_TYPE]
									+ (((char) key) - 'A');
						} else if (Character.isDigit(key)) {
							if (keyPadType == KEYPAD_TYPE_NUMBER) {
								keyImageName = KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE]
										+ index3;
							} else {
								keyImageName = KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE]
										+ index3;
							}
						} else if (Character.isSpace(key)) {
							// 더미 처리...

						} else {
							// Other characters use slot-based images: slots below 10 use sym_ with
							// the slot index, and slots 21 and above subtract 11, so slot 25 gives
							// sym_14. Slots 10 to 20 use the key_ prefix.
							if (index3 < 10 || index3 >= 21) {
								int symbolIndex = (index3 >= 21) ? index3 - 11
										: index3;
								keyImageName = KEY_PRE_STRING[ALNUM_SYM_KEY_PRE_TYPE]
										+ symbolIndex;
							} else {
								// 10~20 이면 key2 이다.
								keyImageName = KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE]
										+ index3;
							}
						}
						Key imageKey = new Key(context, index3);

						imageKey.setClickable(true);
						Rect rect = setKeyImage(imageKey, keyImageName,
								keyImageName + "_down");
						if (listenerType == 0) {
							imageKey.setOnTouchListener(this);
						} else {
							imageKey.setOnClickListener(this);
						}
						// Character key sizes are the scaled image size as is, without snapping to
						// a span width as command keys do.
						plp.width = Math
								.round((float) rect.right * m_downScaleRate);
						plp.height = Math
								.round((float) rect.bottom * m_downScaleRate);
						imageKey.setLayoutParams(plp);
						imageKey.setFocusable(false);
						lineLayout.addView(imageKey);

						// 키 정보 맵저장 ( 매우중요 )
						KeyInfoAddList(imageKey, key, keyImageName, i, colums);

						index3++;
					}
				}

			}

		}

		{
			// Builds the command row from initCommands, starting at selStart. An alphanumeric
			// keypad has already placed shift and delete in row 3 and starts at entry 2; the
			// number keypad starts at 0.
			int columIndex = 0;

			LinearLayout commandLayout = (LinearLayout) findViewById(resources.getIdentifier(MTRANSKEY_ROW_ID[4], "id", packageName));

			for (int j = selStart; j < initCommands.length; j++) {

				// An entry with KEY_CODE_CLOSE_2COLUM is never drawn; the loop jumps to the entry
				// after it. For example, the number table yields delete and then enter.
				if (initCommands[j][1] == KEY_CODE_CLOSE_2COLUM) {
					j++;
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.topMargin = m_iTopMargin;
				lp.bottomMargin = m_iTopMargin;
				// 첫자리
				if (columIndex == 0) {
					lp.leftMargin = m_iStartPos;
				} else {
					lp.leftMargin = (keyPadType == KEYPAD_TYPE_NUMBER) ? m_iGapNumber
							: m_iGapCommand;
				}

				lp.rightMargin = 0;
				columIndex++;

				if (keyPadType == KEYPAD_TYPE_NUMBER) {
					keyImageName = KEY_PRE_STRING[NUMBER_CMD_KEY_PRE_TYPE]
							+ initCommands[j][0];
				} else {
					keyImageName = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE]
							+ initCommands[j][0];
				}

				Key imageKey = new Key(context, initCommands[j][1]);
				Rect rect = setKeyImage(imageKey, keyImageName, keyImageName
						+ "_down");

				imageKey.setOnClickListener(this);

				// Only the last entry gets a right margin, matching the start position on the
				// left.
				if (j == (initCommands.length - 1)) {
					lp.rightMargin = m_iStartPos;
				}

				lp.width = getBtnSpanWidth(Math.round(rect.right
						* m_downScaleRate));
				lp.height = Math
						.round((float) rect.bottom * m_downScaleRate);
				imageKey.setLayoutParams(lp);
				imageKey.setFocusable(false);
				commandLayout.addView(imageKey);

				if (initCommands[j][1] == KEY_CODE_DELETE) {
					imageKey.setLongClickable(true);
				}

				if (useResBtnSound) {
					imageKey.setSoundEffectsEnabled(false);
				}
			}
		}

	}

	public float getEditCharScaleRate() {
		return m_editCharScaleRate;
	}

	/**
	 * Returns a rectangle with the drawable's intrinsic size, or null when no drawable of that
	 * name exists (getIdentifier returns 0).
	 */
	public Rect getImageSize(String resName) {
		int resID = resources.getIdentifier(resName, "drawable", getContext()
				.getPackageName());
		if (resID == 0)
			return null;

		Drawable drawable = resources.getDrawable(resID);
		if (drawable == null)
			return null;

		Rect rc = new Rect();
		rc.left = 0;
		rc.right = drawable.getIntrinsicWidth();
		rc.top = 0;
		rc.bottom = drawable.getIntrinsicHeight();
		return rc;
	}

	public int getKeypadType() {
		return keyPadType;
	}

	public float getKeypadWidth() {
		return m_keypadWidth;
	}

	public float getScaleRate() {
		return m_downScaleRate;
	}

	/**
	 * Scans the command row for the key whose code is KEY_CODE_SPACE and returns null when the
	 * current table has none. Each child is cast to Key.
	 */
	protected Key getSpaceKey() {
		LinearLayout lineLayout = (LinearLayout) findViewById(resources
				.getIdentifier(MTRANSKEY_ROW_ID[4], "id", packageName));
		int childCount = lineLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = lineLayout.getChildAt(i);
			Key imageKey = (Key) view;
			if (imageKey.keyCode == KEY_CODE_SPACE) {
				return imageKey;
			}
		}
		return null;
	}

	public boolean isSupported() {
		return isSupported;
	}

	/**
	 * Forwards clicks on Key views to the registered listener; nothing happens while no listener
	 * is set.
	 */
	public void onClick(View v) {
		if (keypadListener != null)
			if (v instanceof Key) {
				keypadListener.onKey((Key) v);
			}
	}

	/**
	 * In click mode the superclass handles everything. In touch mode it watches every gesture
	 * before the children see it, then returns the superclass result, so it does not take the
	 * gesture over itself.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (Global.debug) {
			Log.i(LOG_TAG, "MotionEvent:" + ev);
		}

		if (listenerType == 1) {
			return super.onInterceptTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				m_iCurrentPosX = (int) ev.getX();
				m_iCurrentPosY = (int) ev.getY();

				Key aKey = GetCurrentKeyInfo(m_iCurrentPosX, m_iCurrentPosY);
				// 현재 터치된곳이 버튼영역이면, 이전좌표하고 다르면
				// 보여 주고 아니면 비해당처리함 !!
				if (aKey != null) {

					// 보여 줌
					m_iCurrentChar = aKey.iKey;
					// Backgrounds change only when the finger reaches a different character, so a
					// move within one key does not redraw it.
					if (m_iPrevChar != m_iCurrentChar) {
						m_iPrevChar = m_iCurrentChar;

						setKeyBackground(preKey, false);
						setKeyBackground(aKey, true);
						preKey = aKey;
					}

				} else {

					// 자리빼줌
					m_iPrevChar = m_iCurrentChar = 0;
					setKeyBackground(preKey, false);
					preKey = null;
				}

				break;
			case MotionEvent.ACTION_UP:
				m_iCurrentPosX = (int) ev.getX();
				m_iCurrentPosY = (int) ev.getY();

				// On release over a character key, the listener is called with no null check, so
				// setKeypadActionListener must have been called before the first touch in mode 0.
				Key key = GetCurrentKeyInfo(m_iCurrentPosX, m_iCurrentPosY);
				// Callback 예외처리 및 삭제버튼 예외처리
				if (key != null) {
					// Callback 처리 !!!!!
					keypadListener.onKey(key);
				} else {
					// A release outside every key still restores the background of the last
					// highlighted key.
					key = preKey;
				}

				setKeyBackground(key, false);
				preKey = null;
				// Clearing the tracking state here makes the next touch start with no key
				// highlighted.
				m_iPrevChar = m_iCurrentChar = 0;
				break;
			}
			return super.onInterceptTouchEvent(ev);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returning false leaves touches unconsumed, so the views underneath still receive them.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void setKeypadActionListener(IKeypadActionListener listener) {
		keypadListener = listener;
	}

	/**
	 * Listener that receives pressed keys from both onClick and onInterceptTouchEvent; it stays
	 * null until setKeypadActionListener is called.
	 */
	IKeypadActionListener keypadListener;

}
