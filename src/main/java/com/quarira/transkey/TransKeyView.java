/*
 * Builds a secure on-screen keypad view: it inflates a portrait or landscape layout, creates
 * KeypadView instances (numeric type 4 or keypad types 5 to 9), and receives their key events
 * through onKey and onDrawPopup. Each accepted character becomes a 16-byte plaintext block holding
 * the keypad type and key code, each plus one. That block is encrypted with TransKeyCipher and
 * appended to TransKeyViewData.cipherData, while a random printable dummy character is appended to
 * dummyValues and a masked image or bullet is added to imageKeyContainer. TransKeyViewData holds
 * all shared state, so realDataLength, the dummyValues length and the 16-byte block count must
 * move together. On done or cancel, setIntentData packs hex cipher data, the secure key,
 * HMAC-prefixed copies and an optional unique id into an Intent for the ITransKeyActionListener.
 * setTransKeyListener must be called before any button or confirm key has an effect, and setWindow
 * before the first key popup.
 */
package com.quarira.transkey;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.security.SecureRandom;

public class TransKeyView extends LinearLayout implements View.OnClickListener,
		IKeypadActionListener {
	private static final String LOG_TAG = "TransKeyView";

/*
	    * ---------------------------------------------------------------------- 전역 변수
	    * 부분
	    * ----------------------------------------------------------------------
	    */
	private final String passwordChar = "\u2022";

	/**
	 * One SecureRandom is shared by every instance and used only by createDummy to make the
	 * placeholder characters stored in dummyValues.
	 */
	private static final SecureRandom dummyRandom = new SecureRandom();

	/**
	 * Drawable name of the masking image used for hidden characters, for the restored characters
	 * of input types 2 and 3, and for the invisible spacer that follows the cursor.
	 */
	static String KEY_PRE_STRING_INPUT_PASSWORD = "transkey_input_password";
	/**
	 * Name prefixes that DisplayImage joins with an index to pick a character image: [0] for
	 * lowercase letters and index 26 for space, [1] for uppercase, [2] for digits and key indexes
	 * 10 to 20, and [3] for other symbols. Index 4 is not read in this class.
	 */
	static String[] KEY_PRE_STRING_INPUT = { "transkey_input_eng_",
			"transkey_input_cap_", "transkey_input_key_",
			"transkey_input_sym_", "transkey_input_key_" };

	/* KeypadView 변수 */
	private KeypadView curKeyPad; // 현재 출력된 keypad 관리하기 위한 변수
	/**
	 * Slots for keypad types 5 to 9, indexed by keypadType - 5 and filled by showKeypad; the
	 * numeric keypad (type 4) is held only in curKeyPad.
	 */
	private KeypadView[] normalKeypad; // 키패드 View를 담고 있는 변수
	/**
	 * showKeypad adds a new KeypadView here on every switch and only hides the previous one, so
	 * earlier keypads stay as invisible children.
	 */
	private FrameLayout keypadContainer; // 현재 키패드를 가지고 있는 Container

	/**
	 * Only the hint and the text size come from this EditText; typed characters are shown as child
	 * views of imageKeyContainer and never as its text.
	 */
	private EditText editText; // Hint 표시
	/**
	 * Scrolled to its right end by setScroll after a backspace, so the last character stays in
	 * view.
	 */
	private HorizontalScrollView keyscrollView;

	/**
	 * Stays null when the layout has no "clearall" id; FetchComplete shows it only while at least
	 * one character is stored.
	 */
	private ImageButton m_btnClearAll = null; // 초기화 버튼

	/**
	 * Row of per-character views, plus at most one CursorView followed by its invisible spacer
	 * image when showCursor is set.
	 */
	private LinearLayout imageKeyContainer;
	/**
	 * Created by loadSound only when bResBtnSound is set, released and nulled in
	 * onDetachedFromWindow, and recreated on the next attach.
	 */
	private SoundPool sound_pool;
	/**
	 * 0 means no sound is loaded; playBtnEffectOnlyResSound checks it before touching sound_pool.
	 */
	private int soundid;

	/* Data 변수 */
	Context context;
	Resources resources;

	/**
	 * While null, onClick ignores every button and handleClose and handleCancel do nothing.
	 */
	ITransKeyActionListener listener; // 키패드 종료시 받을 결과 리스너 변수
	/**
	 * Holds all input state; because it is Serializable, a saved copy can be passed to
	 * copyFromData to rebuild the view with the same encrypted input.
	 */
	TransKeyViewData transKeyViewData;

	/* TransKey 변수 */
	TransKeyCipher transKeyCipher; // TransKeyView의 생성자에서 받아오는 변수

	ImageButton m_buttonDone = null; // 입력완료 버튼
	ImageButton m_buttonCancel = null; // 종료 버튼

	/**
	 * Container for the zoom popup; its children are found by tag, with 0 for the popup background
	 * button and 1 for the enlarged key image button.
	 */
	private RelativeLayout m_containerZoom;

	/**
	 * The four popup backgrounds are loaded by getPopupRes: the number one for keypad type 4, and
	 * the left, middle and right ones for columns 0, 10 and any other column.
	 */
	private Drawable m_dNumberPopup;
	private Drawable m_dLeftQuertyPopup;
	private Drawable m_dMidQuertyPopup;
	private Drawable m_dRightQuertyPopup;

	/**
	 * Subtracted from the popup Y position in TouchZoomDown; it is computed only once, by
	 * getStatusBarHeight.
	 */
	int m_iStatusBarHeight = 0;
	/**
	 * Set on the first getStatusBarHeight call so the window frame is measured only once per view.
	 */
	boolean m_isGetStatusBar = false;
	Window kWindow; // set by setWindow, read by getStatusBarHeight

	/* 상수 변수 */
	int m_line3Padding = 0;
	/**
	 * Both paddings are the configured values times scaledDensity; for example, topPadding 10 at
	 * density 2.0 gives 20 pixels. They are passed to every KeypadView that showKeypad creates.
	 */
	int m_topPadding = 0;

	/**
	 * scaledDensity of the display, also used for the 3-unit right margin between bullets in
	 * addText and displayText.
	 */
	private float m_iScale;

    /**
     * One toast is reused for the max-length message and cancelled by setIntentData and by
     * clear-all, so it does not linger after the result is sent.
     */
    Toast m_toast = null;

	/*
	 * ---------------------------------------------------------------------- 함수
	 * 선언부분
	 * ----------------------------------------------------------------------
	 */
	/**
	 * TransKey Constructor
	 * 
	 * @param context
	 * @param transKeyCipher
	 * @param ckKeypadType
	 * @param inputType
	 * @param label
	 * @param maxLength
	 * @param minLength
	 */
	public TransKeyView(Context context, TransKeyCipher transKeyCipher,
			int ckKeypadType, int inputType, String label, int maxLength,
			int minLength, int useUniqueId, boolean bDisableSymbol, boolean bDisableSpace,
			boolean bSequential, String strHint, String strMaxLengthMessage, String strMinLengthMessage) {
		// Copies the arguments into a fresh TransKeyViewData; the padding, cursor, sound and
		// margin fields keep the defaults of TransKeyViewData.
		super(context);

		init(transKeyCipher, ckKeypadType, inputType, label, maxLength,
				minLength, useUniqueId, bDisableSymbol, bDisableSpace, bSequential, strHint, strMaxLengthMessage, strMinLengthMessage);
	}

	/**
	 * TransKey Constructor
	 * 
	 * @param context
	 * @param transKeyCipher
	 * @param ckKeypadType
	 *            : 키패드 타입 (4: 숫자)
	 * @param inputType
	 *            : 입력창 타입(0:이미지입력, 1:text타입, 2:별표, 3:Password)
	 * @param label
	 * @param maxLength
	 * @param minLength
	 * @param strHint
	 * @param line3Padding
	 * @param TopPadding
	 */
	public TransKeyView(Context context, TransKeyCipher transKeyCipher,
			int ckKeypadType, int inputType, String label, int maxLength,
			int minLength, int useUniqueId, boolean bDisableSymbol, boolean bDisableSpace,
			boolean bSequential, String strHint, String strMaxLengthMessage, String strMinLengthMessage, int line3Padding, int TopPadding, int editCharReduceRate, 
			boolean showCursor, String bDisableSymbolMessage, int hintSize, boolean bResBtnSound, int listenerType, int leftRightMargin) {
		// Same as the shorter constructor, but also sets paddings, character reduce rate, cursor,
		// symbol message, hint size, resource sound, listener type and side margins.
		super(context);

		init(transKeyCipher, ckKeypadType, inputType, label, maxLength,
				minLength, useUniqueId, bDisableSymbol, bDisableSpace, bSequential, strHint, strMaxLengthMessage, strMinLengthMessage, line3Padding, TopPadding,
				editCharReduceRate, showCursor, bDisableSymbolMessage, hintSize, bResBtnSound, listenerType, leftRightMargin);
	}

	/**
	 * Reuses existing data and passes bNewTable true, so a numeric keypad gets a newly generated
	 * key table instead of the one saved in transStringTable[0].
	 */
	TransKeyView(Context context, TransKeyCipher key, TransKeyViewData data) {
		super(context);

		init(key, data, true);
	}

	/**
	 * TransKey Constructor
	 * 
	 * @param context
	 * @param TransKeyCipher
	 * @param data
	 * @return
	 */
	public static TransKeyView copyFromData(Context context,
			TransKeyCipher key, Serializable data) {
		// The cast throws ClassCastException when data is not a TransKeyViewData.
		return new TransKeyView(context, key, (TransKeyViewData) data);
	}

	/* 화면 초기화 부분 */
	/**
	 * 화면 종료 부분을 담당하는 함수(Listener)
	 * 
	 * @param strErrorMessage
	 */
	private void handleClose(String strErrorMessage) {
		// With no listener set, closing has no effect. The error extras are added only for a
		// non-empty message, with mTK_error set to 0. The current input data is attached in every
		// case.
		if (this.listener != null) {
			Intent data = new Intent();

			if (strErrorMessage != null && strErrorMessage.length() > 0) {
				/* 0:예외처리 */
				data.putExtra("mTK_error", 0);
				data.putExtra("mTK_errorMessage", strErrorMessage);
			}

			setIntentData(data);
			this.listener.done(data);
		}
	}

	/**
	 * Mirrors handleClose but reports through listener.cancel, so an error during input can also
	 * end in a cancel carrying the data entered so far.
	 */
	private void handleCancel(String strErrorMessage) {
		if (this.listener != null) {
			Intent data = new Intent();

			if (strErrorMessage != null && strErrorMessage.length() > 0) {
				/* 0:예외처리 */
				data.putExtra("mTK_error", 0);
				data.putExtra("mTK_errorMessage", strErrorMessage);
			}

			setIntentData(data);
			this.listener.cancel(data);
		}
	}

	
	/**
	 * 입력 결과(암호화 데이터, 보안키 등)를 Intent에 담는 함수
	 * 
	 * @param intent
	 */
	public void setIntentData(Intent intent) {
		// The pending max-length toast is cancelled so it does not stay on screen after the result
		// has been sent.
		if(m_toast != null) {
			m_toast.cancel();
		}
		
		// A non-empty dummyValues means at least one character is stored, because handleCharacter
		// appends one dummy per encrypted block.
		if (transKeyViewData.dummyValues.length() > 0) {
			// Each character is one 16-byte block, so three characters give 48 bytes and 96 hex
			// characters in mTK_cipherData.
			String hex = TransKeyCipher
					.asHexString(transKeyViewData.cipherData);
			intent.putExtra("mTK_cipherData", hex);
			intent.putExtra("mTK_dummyData", transKeyViewData.dummyValues);
			intent.putExtra("mTK_secureKey", transKeyCipher.getSecureKey());
			// mTK_dataLength is the character count, not the byte count. The following
			// mTK_secureData joins a fixed hex prefix, the hex secure key and the hex cipher data.
			intent.putExtra("mTK_dataLength",
					transKeyViewData.realDataLength);

			// 암호화데이터 및 보안키
			intent.putExtra(
					"mTK_secureData",
					"4d544b31"
							+ TransKeyCipher.asHexString(transKeyCipher
									.getSecureKey())
							+ TransKeyCipher.asHexString(transKeyViewData.cipherData));

			// The same secure key is used as the HMAC key for both the cipher data and the unique
			// id.
			byte[] secureKey = transKeyCipher.getSecureKey();

			// 암호화데이터 무결성을 위한 Hmac값
			String cipherDataHmac = TransKeyCipher
					.asHexString(SSCrypto_HMACSHA1.getHmacSHA1(
							hex.toLowerCase(), secureKey, 16));

			// The result is the hex HMAC followed by the hex cipher data. The HMAC is taken over
			// the lowercase hex text, so a receiver must hash the same lowercase form to compare.
			String cipherDataHmacEx = cipherDataHmac + hex;

			intent.putExtra("mTK_cipherDataEx", cipherDataHmacEx); // 변조방지

			// The unique id is added only when useUniqueId is exactly 1, in the same
			// HMAC-then-value layout as mTK_cipherDataEx.
			if (transKeyViewData.useUniqueId == 1) {
				String strUniqueId = GetUniqueID();
				// Unique DI 무결성을 위한 Hmac값
				String uniqueIdHmac = TransKeyCipher
						.asHexString(SSCrypto_HMACSHA1.getHmacSHA1(strUniqueId
								.toLowerCase(), secureKey, 16));

				String uniqueIdHmacEx = uniqueIdHmac + strUniqueId;

				intent.putExtra("mTK_uniqueId", strUniqueId);
				intent.putExtra("mTK_uniqueIdEx", uniqueIdHmacEx); // 변조방지
			}
		} else {
			// With no input, every key is still present but empty or 0, so receivers find the same
			// extras. The secure key and the optional unique id are still sent.
			intent.putExtra("mTK_cipherData", "");
			intent.putExtra("mTK_secureKey", this.transKeyCipher
					.getSecureKey());

			intent.putExtra("mTK_dummyData", "");
			intent.putExtra("mTK_dataLength", 0);

			// 암호화데이터 및 보안키
			intent.putExtra("mTK_secureData", "");
			// 암호화데이터 무결성을 위한 Hmac값
			intent.putExtra("mTK_cipherDataEx", "");

			if (transKeyViewData.useUniqueId == 1) {
				byte[] secureKey = transKeyCipher.getSecureKey();
				String strUniqueId = GetUniqueID();
				// Unique DI 무결성을 위한 Hmac값
				String uniqueIdHmac = TransKeyCipher
						.asHexString(SSCrypto_HMACSHA1.getHmacSHA1(strUniqueId
								.toLowerCase(), secureKey, 16));

				String uniqueIdHmacEx = uniqueIdHmac + strUniqueId;

				// Unique DI
				intent.putExtra("mTK_uniqueId", strUniqueId);
				intent.putExtra("mTK_uniqueIdEx", uniqueIdHmacEx);	// 변조방지
			}
		}
	}

	private void init(TransKeyCipher transKeyCipher, int ckKeypadType,
			int inputType, String label, int maxLength, int minLength, int useUniqueId, boolean bDisableSymbol, boolean bDisableSpace,
			boolean bSequential, String strHint, String strMaxLengthMessage, String strMinLengthMessage) {
		// curKeypadIndex starts equal to ckKeypadType, so the main init shows that keypad first.
		TransKeyViewData data = new TransKeyViewData();

		data.ckKeypadType = ckKeypadType;
		data.inputType = inputType;
		data.label = label;
		data.curKeypadIndex = ckKeypadType;
		data.maxLength = maxLength;
		data.minLength = minLength;
		data.useUniqueId = useUniqueId;
		data.bDisableSymbol = bDisableSymbol;
		data.bDisableSpace = bDisableSpace;
		data.bSequential = bSequential;
		data.strHint = strHint;
		data.strMaxLengthMessage = strMaxLengthMessage;
		data.strMinLengthMessage = strMinLengthMessage;

		init(transKeyCipher, data);
	}

	private void init(TransKeyCipher transKeyCipher, int ckKeypadType,
			int inputType, String label, int maxLength, int minLength, int useUniqueId, boolean bDisableSymbol, boolean bDisableSpace,
			boolean bSequential, String strHint, String strMaxLengthMessage, String strMinLengthMessage, int line3Padding, int TopPadding,
			int editCharReduceRate, boolean showCursor, String bDisableSymbolMessage, int hintSize, boolean bResBtnSound, int listenerType, int leftRightMargin) {
		// Same mapping as the shorter init, plus the layout, cursor, sound and margin options.
		TransKeyViewData data = new TransKeyViewData();

		data.ckKeypadType = ckKeypadType;
		data.inputType = inputType;
		data.label = label;
		data.curKeypadIndex = ckKeypadType;
		data.maxLength = maxLength;
		data.minLength = minLength;
		data.useUniqueId = useUniqueId;
		data.bDisableSymbol = bDisableSymbol;
		data.bDisableSpace = bDisableSpace;
		data.bSequential = bSequential;
		data.strHint = strHint;
		data.strMaxLengthMessage = strMaxLengthMessage;
		data.strMinLengthMessage = strMinLengthMessage;
		data.line3Padding = line3Padding;
		data.topPadding = TopPadding;
		data.editCharReduceRate = editCharReduceRate;
		data.showCursor = showCursor;
		data.bDisableSymbolMessage = bDisableSymbolMessage;
		data.hintSize = hintSize;
		data.bResBtnSound = bResBtnSound;
		data.listenerType = listenerType;
		data.leftRightMargin = leftRightMargin;

		init(transKeyCipher, data);
	}

	/**
	 * The order of steps matters. The paddings must be scaled before any KeypadView is built,
	 * because showKeypad passes them in. Stored input is rebuilt only after imageKeyContainer and
	 * editText are found. The cursor is reset after the rebuild so it ends up last.
	 */
	private void init(TransKeyCipher key, TransKeyViewData data) {
		transKeyViewData = data;
		transKeyCipher = key;

		int bgViewId;
		context = getContext();

		resources = getResources();

		final String packageName = context.getPackageName();
		// getIdentifier returns 0 when the drawable is missing, so the background is left
		// unchanged in that case.
		bgViewId = resources.getIdentifier("transkey_bg", "drawable",
				packageName);
		if (bgViewId > 0) {
			setBackgroundResource(bgViewId);
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int viewId;
		DeviceProperty deviceProperty = new DeviceProperty();
		deviceProperty.DetectResolution(context);

		// The portrait layout is used when the device is portrait, when the resolution is 8 and
		// the KeypadView support flag is not 1, or when the resolution is above 8; otherwise the
		// landscape layout is used.
		if (deviceProperty.IsPortrait()
				|| (deviceProperty.getResolution() == 8 && KeypadView
						.getGalaxyTabSupport() != 1)
				|| deviceProperty.getResolution() > 8) {
			viewId = resources.getIdentifier("transkey_main", "layout",
					packageName);
		} else {
			viewId = resources.getIdentifier("transkey_main_landscape",
					"layout", packageName);
		}

		View view = inflater.inflate(viewId, null);
		addView(view);

		m_iScale = getContext().getResources().getDisplayMetrics().scaledDensity;
		m_line3Padding = (int) (transKeyViewData.line3Padding * m_iScale);
		m_topPadding = (int) (transKeyViewData.topPadding * m_iScale);

		keypadContainer = (FrameLayout) findViewById(resources.getIdentifier(
				"keypadContainer", "id", packageName));

		// Five slots, one for each of keypad types 5 to 9.
		normalKeypad = new KeypadView[5];

		// The popup drawables are loaded before the numeric keypad is built. A key table saved in
		// transStringTable[0] is reused when present, so a restored view keeps the same key
		// arrangement.
		if (transKeyViewData.ckKeypadType == 4) { // 숫자 키패드
			getPopupRes();
			if (transKeyViewData.transStringTable[0] == null) {
				curKeyPad = new KeypadView(context,
						4,
						2,
						transKeyViewData.realDataLength,
						transKeyViewData.bSequential, transKeyViewData.bResBtnSound, transKeyViewData.listenerType);
			} else {
				curKeyPad = new KeypadView(context, 4,
						2,
						transKeyViewData.transStringTable[0],
						transKeyViewData.realDataLength,
						transKeyViewData.bSequential, transKeyViewData.bResBtnSound, transKeyViewData.listenerType);
			}
			curKeyPad.setKeypadActionListener(this);

			// The table actually used is written back so a later copy through copyFromData
			// restores it.
			transKeyViewData.transStringTable[0] = curKeyPad.transStringTable;
			keypadContainer.addView(curKeyPad);
		} else {
			// Only indexes 5 to 9 create a keypad inside showKeypad; any other value returns
			// without setting curKeyPad.
			showKeypad(transKeyViewData.curKeypadIndex);
		}

		TextView labelTextView = (TextView) findViewById(resources
				.getIdentifier("label", "id", packageName));
		labelTextView.setText(transKeyViewData.label);

		int id;
		id = resources.getIdentifier("done", "id", packageName);
		// The done and cancel buttons are wired only when the layout defines those ids.
		if (id != 0) {
			m_buttonDone = (ImageButton) findViewById(id);
			m_buttonDone.setOnClickListener(this);
		}

		id = resources.getIdentifier("cancel", "id", packageName);
		if (id != 0) {
			m_buttonCancel = (ImageButton) findViewById(id);
			m_buttonCancel.setOnClickListener(this);
		}

		// At resolutions 8 and 9, the done and cancel buttons are visible only for resolution 8
		// with the KeypadView support flag equal to 1; otherwise they are made invisible.
		if (curKeyPad.m_kProp.m_resolution == 8
				|| curKeyPad.m_kProp.m_resolution == 9) {
			if (curKeyPad.m_kProp.m_resolution == 8
					&& KeypadView.getGalaxyTabSupport() == 1) {
				m_buttonDone.setVisibility(View.VISIBLE);
				m_buttonCancel.setVisibility(View.VISIBLE);
			} else {
				m_buttonDone.setVisibility(View.INVISIBLE);
				m_buttonCancel.setVisibility(View.INVISIBLE);
			}
		}

		id = resources.getIdentifier("clearall", "id", packageName);
		if (id != 0) {
			m_btnClearAll = (ImageButton) findViewById(id);
			m_btnClearAll.setOnClickListener(this);
		}

		editText = (EditText) findViewById(resources.getIdentifier("entry",
				"id", packageName));

		// A hintSize of 0 or less keeps the text size from the layout; a positive value is applied
		// in sp.
		if (transKeyViewData.hintSize > 0) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					transKeyViewData.hintSize);
		}

		imageKeyContainer = (LinearLayout) findViewById(resources.getIdentifier("keylayout",
				"id", packageName));
		keyscrollView = (HorizontalScrollView) findViewById(resources.getIdentifier(
				"keyscroll", "id", packageName));

		// Stored input is redrawn from the saved state: image input types 0, 2 and 3 go through
		// DisplayImage, which can decrypt blocks, and any other type through displayText, which
		// draws one bullet per dummy.
		if (transKeyViewData.dummyValues.length() > 0) {
			if (transKeyViewData.inputType == 0
					|| transKeyViewData.inputType == 2
					|| transKeyViewData.inputType == 3) {
				DisplayImage();
			} else {
				/*
				 * 저장된 입력값을 다시 textview형태로 보여주기 위함
				 */
				displayText();
			}
		}

		// Removing first and then adding leaves exactly one cursor, placed after the rebuilt
		// characters.
		removeCursorView(imageKeyContainer);
		resumeCursor();

		// Sets the hint, the clear button visibility and the space key state for the restored
		// length.
		FetchComplete();

		if (transKeyViewData.bResBtnSound) {
			loadSound(context);
		}
	}
	
	/**
	 * Same build sequence as init(key, data), except that bNewTable decides whether the numeric
	 * keypad gets a new table. Here the portrait condition tests for resolution exactly 9 rather
	 * than above 8.
	 */
	private void init(TransKeyCipher key, TransKeyViewData data, boolean bNewTable) {
		transKeyViewData = data;
		transKeyCipher = key;
		
		int bgViewId;
		context = getContext();

		resources = getResources();

		final String packageName = context.getPackageName();
		bgViewId = resources.getIdentifier("transkey_bg", "drawable",
				packageName);
		if (bgViewId > 0) {
			setBackgroundResource(bgViewId);
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int viewId;
		DeviceProperty deviceProperty = new DeviceProperty();
		deviceProperty.DetectResolution(context);
		
		if (deviceProperty.IsPortrait()
				|| (deviceProperty.getResolution() == 8 && KeypadView
						.getGalaxyTabSupport() != 1)
				|| deviceProperty.getResolution() == 9) {
			viewId = resources.getIdentifier("transkey_main", "layout",
					packageName);
		} else {
			viewId = resources.getIdentifier("transkey_main_landscape",
					"layout", packageName);
		}

		View view = inflater.inflate(viewId, null);
		addView(view);

		m_iScale = getContext().getResources().getDisplayMetrics().scaledDensity;
		m_line3Padding = (int) (transKeyViewData.line3Padding * m_iScale);
		m_topPadding = (int) (transKeyViewData.topPadding * m_iScale);

		keypadContainer = (FrameLayout) findViewById(resources.getIdentifier(
				"keypadContainer", "id", packageName));

		normalKeypad = new KeypadView[5];

		if (transKeyViewData.ckKeypadType == 4) { // 숫자 키패드
			getPopupRes();
			// When bNewTable is true, any table saved in transStringTable[0] is ignored and
			// replaced by the new keypad's table on the following lines.
			if (bNewTable) {
				curKeyPad = new KeypadView(context, 4,
						2,
						transKeyViewData.realDataLength,
						transKeyViewData.bSequential, transKeyViewData.bResBtnSound, transKeyViewData.listenerType);
			} else {
				curKeyPad = new KeypadView(context, 4,
						2,
						transKeyViewData.transStringTable[0],
						transKeyViewData.realDataLength,
						transKeyViewData.bSequential, transKeyViewData.bResBtnSound, transKeyViewData.listenerType);
			}
			curKeyPad.setKeypadActionListener(this);

			transKeyViewData.transStringTable[0] = curKeyPad.transStringTable;
			keypadContainer.addView(curKeyPad);
		} else {
			showKeypad(transKeyViewData.curKeypadIndex);
		}

		TextView labelTextView = (TextView) findViewById(resources
				.getIdentifier("label", "id", packageName));
		labelTextView.setText(transKeyViewData.label);

		int id;
		id = resources.getIdentifier("done", "id", packageName);
		if (id != 0) {
			m_buttonDone = (ImageButton) findViewById(id);
			m_buttonDone.setOnClickListener(this);
		}

		id = resources.getIdentifier("cancel", "id", packageName);
		if (id != 0) {
			m_buttonCancel = (ImageButton) findViewById(id);
			m_buttonCancel.setOnClickListener(this);
		}

		if (curKeyPad.m_kProp.m_resolution == 8
				|| curKeyPad.m_kProp.m_resolution == 9) {
			if (curKeyPad.m_kProp.m_resolution == 8
					&& KeypadView.getGalaxyTabSupport() == 1) {
				m_buttonDone.setVisibility(View.VISIBLE);
				m_buttonCancel.setVisibility(View.VISIBLE);
			} else {
				m_buttonDone.setVisibility(View.INVISIBLE);
				m_buttonCancel.setVisibility(View.INVISIBLE);
			}
		}

		id = resources.getIdentifier("clearall", "id", packageName);
		if (id != 0) {
			m_btnClearAll = (ImageButton) findViewById(id);
			m_btnClearAll.setOnClickListener(this);
		}

		editText = (EditText) findViewById(resources.getIdentifier("entry",
				"id", packageName));

		if (transKeyViewData.hintSize > 0) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					transKeyViewData.hintSize);
		}

		imageKeyContainer = (LinearLayout) findViewById(resources.getIdentifier("keylayout",
				"id", packageName));
		keyscrollView = (HorizontalScrollView) findViewById(resources.getIdentifier(
				"keyscroll", "id", packageName));

		if (transKeyViewData.dummyValues.length() > 0) {
			if (transKeyViewData.inputType == 0
					|| transKeyViewData.inputType == 2
					|| transKeyViewData.inputType == 3) {
				DisplayImage();
			} else {
				/*
				 * 저장된 입력값을 다시 textview형태로 보여주기 위함
				 */
				displayText();
			}
		}

		removeCursorView(imageKeyContainer);
		resumeCursor();

		FetchComplete();

		if (transKeyViewData.bResBtnSound) {
			loadSound(context);
		}
	}

	private void loadSound(Context context) {
		// Up to 5 simultaneous streams on the music stream. soundid stays 0 when the
		// "transkey_tock" raw resource is missing, which silences playBtnEffectOnlyResSound.
		sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		int resId = resources.getIdentifier("transkey_tock", "raw",
				context.getPackageName());
		if (resId != 0) {
			soundid = sound_pool.load(context, resId, 1);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restores the sound pool after a detach released it; the data null check covers
		// attachment before init has stored the data.
		if (transKeyViewData != null && transKeyViewData.bResBtnSound && sound_pool == null) {
			loadSound(context);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// soundid is reset with the pool, so playBtnEffectOnlyResSound, which checks soundid,
		// never reaches the nulled pool.
		if (sound_pool != null) {
			sound_pool.release();
			sound_pool = null;
			soundid = 0;
		}
		super.onDetachedFromWindow();
	}

	/*
	 * ---------------------------------------------------------------------- 텍스트
	 * 입력시 처리하는 부분
	 * ----------------------------------------------------------------------
	 */
	private char createDummy(int val) {
		// val is ignored. nextInt(93) gives 0 to 92, so the result ranges from 0x21 to 0x7D: for
		// example, 0 gives '!' and 92 gives '}'.
		return ((char) (dummyRandom.nextInt(93) + 0x21));
	}

	final void ReplaceLastCharToAsterisk() {
		// Only input types 2 and 3 get the last visible character swapped for the mask image.
		// Every type still hides the zoom popup at the end.
		if (transKeyViewData.inputType == 2
				|| transKeyViewData.inputType == 3) {
			if (transKeyViewData.showCursor) {
				// The cursor and its spacer are removed first so the last child is the newest
				// character and not the spacer.
				removeCursorView(imageKeyContainer);
			}
			final int index = imageKeyContainer.getChildCount();
			if (index > 0) {
				imageKeyContainer.removeViewAt(index - 1);

				int resId;

				resId = resources.getIdentifier(
						TransKeyView.KEY_PRE_STRING_INPUT_PASSWORD, "drawable",
						getContext().getPackageName());
				Drawable d = resources.getDrawable(resId);

				ImageView imageView = new ImageView(getContext()) {
					public boolean performClick() {
						return super.performClick();
					}
				};

				// Build.VERSION.SDK is parsed as an API level; levels 3 and below get a fixed
				// 7-pixel top margin.
				if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
					LayoutParams imageViewParam = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);

					imageViewParam.topMargin = 7;
					imageView.setLayoutParams(imageViewParam);
				}

				// The size is the intrinsic size times (100 - rate) / 100 times the keypad scale;
				// for example, a 40-pixel-wide image with rate 25 and scale 1.5 becomes 40 * 75 /
				// 100 * 1.5 = 45 pixels.
				if (transKeyViewData.editCharReduceRate > 0) {
					int width = (int) (d.getIntrinsicWidth() * (100 - transKeyViewData.editCharReduceRate) / 100.0f
							* curKeyPad.getScaleRate());
					int height = (int) (d.getIntrinsicHeight() * (100 - transKeyViewData.editCharReduceRate) / 100.0f
							* curKeyPad.getScaleRate());

					LayoutParams imageViewParam = new LayoutParams(width,
							height);
					imageView.setLayoutParams(imageViewParam);
				}

				imageView.setImageDrawable(d);

				imageKeyContainer.addView(imageView);
				resumeCursor();
			}
		}
		TouchZoomUp();
	}

	private void addImage(Key key) {
		// The previous character is masked before the new one is added, so for types 2 and 3 only
		// the newest character can show its real image.
		ReplaceLastCharToAsterisk();

		String resName;
		int resId;

		final int keyCode = key.keyCode;
		// The key image is chosen from the current keypad type and key code; for input type 3 it
		// is replaced right away by the mask image.
		resName = ITranskeyCommon.getImageName(curKeyPad.keyPadType, keyCode);
		resId = resources.getIdentifier(resName, "drawable", getContext()
				.getPackageName());
		Drawable d = resources.getDrawable(resId);

		if (transKeyViewData.inputType == 3) {
			/*
			 * 사용자 입력 key 표시(여기서 사용하는 키이미지는 input_password 이미지임)
			 */
			resId = resources.getIdentifier(
					TransKeyView.KEY_PRE_STRING_INPUT_PASSWORD, "drawable",
					getContext().getPackageName());
			d = resources.getDrawable(resId);
		}

		if (transKeyViewData.showCursor) {
			removeCursorView(imageKeyContainer);
		}
		ImageView imageView = new ImageView(getContext()) {
			public boolean performClick() {
				return super.performClick();
			}
		};

		if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
			LayoutParams imageViewParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			imageViewParam.topMargin = 7;
			imageView.setLayoutParams(imageViewParam);
		}

		if (transKeyViewData.editCharReduceRate > 0) {
			int width = (int) (d.getIntrinsicWidth()
					* (100 - transKeyViewData.editCharReduceRate) / 100.0f * curKeyPad
					.getScaleRate());
			int height = (int) (d.getIntrinsicHeight()
					* (100 - transKeyViewData.editCharReduceRate) / 100.0f * curKeyPad
					.getScaleRate());

			LayoutParams imageViewParam = new LayoutParams(width, height);
			imageView.setLayoutParams(imageViewParam);
		}

		imageView.setImageDrawable(d);

		imageKeyContainer.addView(imageView);

		// Either mask at once, or post threadTask to mask after 2000 ms. Any earlier pending task
		// is removed first so only one delay runs, timed from the latest key.
		if (transKeyViewData.bInputImageDefaultAsterisk) {
			ReplaceLastCharToAsterisk();
		} else {
			/*
			 * 마지막에 입력된 문자가 2초 후 *로 replace함
			 */
			handler.removeCallbacks(threadTask);
			handler.postDelayed(threadTask, 2000);
		}
		resumeCursor();
	}

	private void addText(Key key) {
		// One bullet TextView per character, sized in pixels to match the EditText text size. For
		// this input type threadTask only hides the zoom popup, because ReplaceLastCharToAsterisk
		// swaps images only for types 2 and 3.
		if (transKeyViewData.showCursor) {
			removeCursorView(imageKeyContainer);
		}
		TextView labelTextView = new TextView(getContext()) {
			public boolean performClick() {
				return super.performClick();
			}
		};
		labelTextView.setText(passwordChar);
		labelTextView.setTextColor(Color.BLACK);
		labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
		LayoutParams textviewParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textviewParam.rightMargin = (int) (m_iScale * 3);

		labelTextView.setLayoutParams(textviewParam);
		imageKeyContainer.addView(labelTextView);
		resumeCursor();

		TouchZoomUp();

		if (!transKeyViewData.bInputImageDefaultAsterisk) {
			handler.removeCallbacks(threadTask);
			handler.postDelayed(threadTask, 2000);
		}
	}

	/*
	 * ---------------------------------------------------------------------- 키패드
	 * 기능 처리 함수들
	 * ----------------------------------------------------------------------
	 */
	private void handleShift() {
		// Toggles 5 and 6, and 7 and 8. Type 8 calls showKeypad(7) directly and leaves nextMenu at
		// 0 so no second switch happens; other types are unchanged.
		int nextMenu = 0;
		switch (curKeyPad.keyPadType) {
		case 5:
			nextMenu = 6;
			break;
		case 6:
			nextMenu = 5;
			break;
		case 7:
			nextMenu = 8;
			break;
		case 8:
			showKeypad(7);
			nextMenu = 0;
			break;
		default:
			break;
		}

		if (nextMenu != 0)
			showKeypad(nextMenu);
	}

	private void handleBackspace() {
		/*
		 * 입력 받아온 cipherdata의 길이를 하나 줄여주고 입력한 이미지를 제거한다.
		 */

		if (transKeyViewData.inputType == 0
				|| transKeyViewData.inputType == 2
				|| transKeyViewData.inputType == 3) {
			// Cancels any pending mask task so it does not act on the view left last after the
			// removal.
			handler.removeCallbacks(threadTask);
			if (transKeyViewData.showCursor) {
				removeCursorView(imageKeyContainer);
			}
			final int index = imageKeyContainer.getChildCount();
			// With nothing left to remove, only the cursor is put back.
			if (index <= 0) {
				if (index == 0) {
					resumeCursor();
				}
			} else {
				// The cursor and spacer were removed above, so the last child is the newest
				// character view.
				imageKeyContainer.removeViewAt(index - 1);

				resumeCursor();
				setScroll();
			}
		} else {
			handler.removeCallbacks(threadTask);

			if (transKeyViewData.showCursor) {
				removeCursorView(imageKeyContainer);
			}
			final int index = imageKeyContainer.getChildCount();
			if (index <= 0) {
				if (index == 0) {
					resumeCursor();
				}
			} else {
				// This branch adds the cursor directly rather than through resumeCursor; the
				// result is the same, because both add it only when showCursor is set.
				imageKeyContainer.removeViewAt(index - 1);

				if (transKeyViewData.showCursor) {
					addCursorView(imageKeyContainer);
				}
				setScroll();
			}
		}

		// The display is trimmed first; cipher data changes only when a dummy exists, which keeps
		// the dummy count and block count equal.
		if (transKeyViewData.dummyValues.length() > 0) {
			try {
				if (transKeyViewData.realDataLength > 1) {
					// The first (n - 1) * 16 bytes are kept; for example, realDataLength 3 keeps
					// 32 of 48 bytes and becomes 2. A single character resets cipherData to null
					// and the length to 0.
					byte[] temp = new byte[(transKeyViewData.realDataLength - 1) << 4];

					System.arraycopy(transKeyViewData.cipherData, 0, temp, 0,
							(transKeyViewData.realDataLength - 1) << 4);

					transKeyViewData.cipherData = temp;
					transKeyViewData.realDataLength--;
				} else {
					transKeyViewData.cipherData = null;
					transKeyViewData.realDataLength = 0;
				}
			} catch (Exception e) {
				// On failure the view reports the message through listener.done and returns before
				// dummyValues is shortened.
				handleClose(e.getMessage());
				e.printStackTrace();
				return;
			}

			// Drops the last dummy so its length again matches realDataLength.
			transKeyViewData.dummyValues = transKeyViewData.dummyValues
					.substring(0, transKeyViewData.dummyValues.length() - 1);
		}
	}

	private void handleCharacter(Key key) {
		// Negative key codes are control keys and are ignored here, except -4, which is space.
		if (key.keyCode < 0x00 && key.keyCode != -4) // -4: 스페이스 키
			return;

		// At max length nothing is encrypted. The toast appears only for a non-null, non-empty
		// message, reusing one toast raised by a tenth of the keypad height; for example, a height
		// of 600 gives a Y offset of -60.
		if (transKeyViewData.maxLength <= transKeyViewData.realDataLength) {
			if (transKeyViewData.strMaxLengthMessage == null)
				return;
			if (transKeyViewData.strMaxLengthMessage.length() == 0)
				return;

			if (m_toast != null) {
				m_toast.setText(transKeyViewData.strMaxLengthMessage);
			} else {
				m_toast = Toast.makeText(context, transKeyViewData.strMaxLengthMessage, Toast.LENGTH_LONG);
			}
			
			int offset_y = -curKeyPad.m_kProp.m_height / 10;
			m_toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, offset_y);
			
			m_toast.show();
				
			TouchZoomUp();
			return;
		}

		// The plaintext block is zero except for byte 0, the keypad type + 1, and byte 1, the key
		// code + 1; for example, type 5 with code 3 gives {6, 4, 0, ...}. DisplayImage subtracts 1
		// from each to read them back.
		byte[] text = new byte[16];
		text[0] = (byte) (curKeyPad.keyPadType + 1);
		text[1] = (byte) (key.keyCode + 1);

		// Space is encoded with a fixed keypad/key pair, whichever keypad it was typed on.
		if (key.keyCode == -4) {
			// pad = 6, text = 37
			text[0] = 0x06;
			text[1] = 0x25;
		}

		try {
			// Each encrypted block is appended as 16 bytes at offset realDataLength * 16;
			// backspace trimming and DisplayImage rely on that layout. For example, 2 stored
			// characters give a new 48-byte array.
			byte[] enc = transKeyCipher.encryptData(text, 16);

			if (transKeyViewData.realDataLength > 0) {
				byte[] temp = new byte[(transKeyViewData.realDataLength + 1) << 4];

				System.arraycopy(transKeyViewData.cipherData, 0, temp, 0,
						transKeyViewData.cipherData.length);
				System.arraycopy(enc, 0, temp,
						transKeyViewData.cipherData.length, enc.length);

				transKeyViewData.cipherData = temp;
			} else {
				transKeyViewData.cipherData = enc;
			}

			// The count rises only after encryption succeeds. An exception closes the view with
			// its message, so no dummy or display entry is added for that key.
			transKeyViewData.realDataLength++;

		} catch (Exception e) {
			handleClose(e.getMessage());
			e.printStackTrace();
			return;
		}

		// The internal click sound plays only when the resource sound is off, so the two sounds
		// never play together.
		playBtnEffectOnlyInternalSound(key);

		// One dummy per accepted character keeps dummyValues the same length as realDataLength.
		char dummy = createDummy(key.keyCode);
		transKeyViewData.dummyValues = new StringBuilder(
				transKeyViewData.dummyValues).append(dummy).toString();

		if (transKeyViewData.inputType == 0
				|| transKeyViewData.inputType == 2
				|| transKeyViewData.inputType == 3) {
			addImage(key);
		} else {
			addText(key);
		}

	}

	private void showKeypad(int keypadType) {
		// Popup drawables are reloaded before each keypad creation so TouchZoomDown has
		// backgrounds for the new keypad.
		getPopupRes();

		if (keypadType == 5) {
			// Each call builds a new KeypadView for the type. Only type 5 writes its key table to
			// transStringTable[0].
			normalKeypad[0] = new KeypadView(context, keypadType,
					5,
					transKeyViewData.realDataLength,
					transKeyViewData.bSequential, m_line3Padding, m_topPadding,
					transKeyViewData.bDisableSymbol, transKeyViewData.bResBtnSound, transKeyViewData.listenerType, transKeyViewData.leftRightMargin);
			normalKeypad[0].setKeypadActionListener(this);

			transKeyViewData.transStringTable[0] = normalKeypad[0].transStringTable;

			keypadContainer.addView(normalKeypad[0]);

		} else if (keypadType == 6) {
			normalKeypad[1] = new KeypadView(context, keypadType,
					5,
					transKeyViewData.realDataLength,
					transKeyViewData.bSequential, m_line3Padding, m_topPadding,
					transKeyViewData.bDisableSymbol, transKeyViewData.bResBtnSound, transKeyViewData.listenerType, transKeyViewData.leftRightMargin);
			normalKeypad[1].setKeypadActionListener(this);
			keypadContainer.addView(normalKeypad[1]);

		} else if (keypadType == 7) {
			normalKeypad[2] = new KeypadView(context, keypadType,
					5,
					transKeyViewData.realDataLength,
					transKeyViewData.bSequential, m_line3Padding, m_topPadding,
					transKeyViewData.bDisableSymbol, transKeyViewData.bResBtnSound, transKeyViewData.listenerType, transKeyViewData.leftRightMargin);
			normalKeypad[2].setKeypadActionListener(this);
			keypadContainer.addView(normalKeypad[2]);

		} else if (keypadType == 8) {
			normalKeypad[3] = new KeypadView(context, keypadType,
					5,
					transKeyViewData.realDataLength,
					transKeyViewData.bSequential, m_line3Padding, m_topPadding,
					transKeyViewData.bDisableSymbol, transKeyViewData.bResBtnSound, transKeyViewData.listenerType, transKeyViewData.leftRightMargin);
			normalKeypad[3].setKeypadActionListener(this);
			keypadContainer.addView(normalKeypad[3]);

		} else if (keypadType == 9) {
			normalKeypad[4] = new KeypadView(context, keypadType,
					5,
					transKeyViewData.realDataLength,
					transKeyViewData.bSequential, m_line3Padding, m_topPadding,
					transKeyViewData.bDisableSymbol, transKeyViewData.bResBtnSound, transKeyViewData.listenerType, transKeyViewData.leftRightMargin);
			normalKeypad[4].setKeypadActionListener(this);
			keypadContainer.addView(normalKeypad[4]);

		} else {
			// Types outside 5 to 9 leave the current keypad and curKeypadIndex unchanged.
			return;
		}

		if (curKeyPad != null) {
			curKeyPad.setVisibility(View.INVISIBLE);
		}

		// The previous keypad was hidden above and the new one becomes current. Its type is saved
		// so a rebuild from the same data reopens it.
		curKeyPad = normalKeypad[keypadType - 5]; // 현재 키패드 설정
		curKeyPad.setVisibility(View.VISIBLE); // 설정된 현재 키패드 Visible 처리
		transKeyViewData.curKeypadIndex = curKeyPad.keyPadType;

		// Refreshes the space key state for the new keypad. During init this runs before editText
		// and the clear button are found, which is why FetchComplete checks them for null.
		FetchComplete();
	}

	/*
	 * ---------------------------------------------------------------------- 저장된
	 * 입력값 표시 부분
	 * ----------------------------------------------------------------------
	 */

	private void DisplayImage() {
		String resName;
		int resId;
		byte[] transData = new byte[16];

		if (transKeyViewData.realDataLength > 0) {
			for (int i = 0; i < transKeyViewData.realDataLength; i++) {

				// For input types 2 and 3, i is always below realDataLength inside the loop, so
				// every position gets the mask image and no block is decrypted.
				if (transKeyViewData.inputType == 2
						|| transKeyViewData.inputType == 3) {
					if (i != transKeyViewData.realDataLength) {
						resName = KEY_PRE_STRING_INPUT_PASSWORD;
						resId = resources.getIdentifier(resName, "drawable",
								getContext().getPackageName());

						Drawable d = resources.getDrawable(resId);
						ImageView imageView = new ImageView(getContext()) {
							public boolean performClick() {
								return super.performClick();
							}
						};

						if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
							LayoutParams imageViewParam = new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);

							imageViewParam.topMargin = 7;
							imageView.setLayoutParams(imageViewParam);
						}

						if (transKeyViewData.editCharReduceRate > 0) {
							int width = (int) (d.getIntrinsicWidth()
									* (100 - transKeyViewData.editCharReduceRate) / 100.0f * curKeyPad
									.getScaleRate());
							int height = (int) (d.getIntrinsicHeight()
									* (100 - transKeyViewData.editCharReduceRate) / 100.0f * curKeyPad
									.getScaleRate());

							LayoutParams imageViewParam = new LayoutParams(
									width, height);
							imageView.setLayoutParams(imageViewParam);
						}
						
						imageView.setImageDrawable(d);
						imageKeyContainer.addView(imageView);
						continue;
					}
				}

				// For the other image types, block i is read from offset i * 16 and decrypted;
				// bytes 0 and 1 minus one give the keypad type and the key index.
				System.arraycopy(transKeyViewData.cipherData, i << 4,
						transData, 0, 16);

				byte[] decryptedBytes = transKeyCipher.decryptData(transData,
						16);
				int ret = decryptedBytes[0] - 1;
				int keyValue = decryptedBytes[1] - 1;

				int preStringValue = 0;
				int key = 0;

				/* 키패드 종류별 문자 테이블에서 값을 찾음 */
				switch (ret) {
				case 0x04:
					preStringValue = KeypadView.STRING_TABLE4[keyValue];
					break;
				case 0x05:
					preStringValue = KeypadView.STRING_TABLE5[keyValue];
					break;
				case 0x06:
					preStringValue = KeypadView.STRING_TABLE6[keyValue];
					break;
				case 0x07:
					preStringValue = KeypadView.STRING_TABLE7[keyValue];
					break;
				case 0x08:
					preStringValue = KeypadView.STRING_TABLE8[keyValue];
					break;
				case 0x09:
					preStringValue = KeypadView.STRING_TABLE9[keyValue];
					break;
				default:
					break;
				}

				// TransKeyCipher.DEC_WORD turns the table entry into the character that picks the
				// image name below.
				key = (char) TransKeyCipher.DEC_WORD(preStringValue);

				// Letters use their alphabet position: 'c' gives index 2 with prefix [0], and 'C'
				// gives index 2 with prefix [1]. Digits use the key index rather than the digit
				// value, and space uses prefix [0] with index 26.
				if (Character.isLowerCase((char) key))
				{
					key = key - 0x61;
					resName = TransKeyView.KEY_PRE_STRING_INPUT[0] + key;
				} else if (Character.isUpperCase((char) key)) {
					key = key - 0x41;
					resName = TransKeyView.KEY_PRE_STRING_INPUT[1] + key;
				} else if (Character.isDigit((char) key)) {
					resName = TransKeyView.KEY_PRE_STRING_INPUT[2] + keyValue;
				} else if (Character.isSpace((char) key)) { // 공백키
					resName = TransKeyView.KEY_PRE_STRING_INPUT[0] + 26;
				} else {

					/* 키값이 10 ~ 20 범위면 key 이미지 사용 */
					if (keyValue >= 10 && keyValue < 21) {
						resName = TransKeyView.KEY_PRE_STRING_INPUT[2]
								+ keyValue;
					}
					/* 키값이 10~20 사이가 아닌 모두 심볼 키다 */
					else {
						if (keyValue >= 21) {
							keyValue -= 11;
						}
						resName = TransKeyView.KEY_PRE_STRING_INPUT[3]
								+ keyValue;
					}
				}

				resId = resources.getIdentifier(resName, "drawable",
						getContext().getPackageName());
				Drawable d = resources.getDrawable(resId);

				ImageView imageView = new ImageView(getContext()) {
					public boolean performClick() {
						return super.performClick();
					}
				};

				if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
					LayoutParams imageViewParam = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);

					imageViewParam.topMargin = 7;
					imageView.setLayoutParams(imageViewParam);
				}

				if (transKeyViewData.editCharReduceRate > 0) {
					int width = (int) (d.getIntrinsicWidth()
							* (100 - transKeyViewData.editCharReduceRate) / 100.0f * curKeyPad
							.getScaleRate());
					int height = (int) (d.getIntrinsicHeight()
							* (100 - transKeyViewData.editCharReduceRate) / 100.0f * curKeyPad
							.getScaleRate());

					LayoutParams imageViewParam = new LayoutParams(width,
							height);
					imageView.setLayoutParams(imageViewParam);
				}

				imageView.setImageDrawable(d);

				imageKeyContainer.addView(imageView);
			}

			// The cursor is added once, after all restored characters.
			resumeCursor();
		}
	}

	private void displayText() {
		TextView labelTextView;
		if (transKeyViewData.dummyValues.length() > 0) {
			// One bullet per stored dummy character; displayText never decrypts anything.
			for (int i = 0; i < transKeyViewData.dummyValues.length(); i++) {
				labelTextView = new TextView(getContext()) {
					public boolean performClick() {
						return super.performClick();
					}
				};
				labelTextView.setText(passwordChar);
				labelTextView.setTextColor(Color.BLACK);
				labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
				LayoutParams textviewParam = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textviewParam.rightMargin = (int) (m_iScale * 3);

				labelTextView.setLayoutParams(textviewParam);

				imageKeyContainer.addView(labelTextView);

			}

			resumeCursor();
		}
	}

	/*
	 * ---------------------------------------------------------------------- 스레드
	 * 처리부분
	 * ----------------------------------------------------------------------
	 */
	private Handler handler = new Handler();

	/**
	 * Posted 2000 ms after a character is added to mask it. The Handler is created with the view,
	 * so the task runs on the looper of the thread that built the view.
	 */
	private Runnable threadTask = new Runnable() {
		@Override
		public void run() {
			ReplaceLastCharToAsterisk();
		}
	};

	/*
	 * ---------------------------------------------------------------------- Key클릭
	 * 처리
	 * ----------------------------------------------------------------------
	 */

	@Override
	public void onClick(View view) {
		if (listener != null) {
			// Clear-all resets the cipher data, length and dummies together, cancels the toast and
			// the pending mask task, and re-adds the cursor that removeAllViews also removed.
			if (m_btnClearAll != null && view.getId() == m_btnClearAll.getId()) {
				imageKeyContainer.removeAllViews();
				transKeyViewData.cipherData = null;
				transKeyViewData.realDataLength = 0;

				transKeyViewData.dummyValues = "";

				if (m_toast != null) {
					m_toast.cancel();
				}
			
				handler.removeCallbacks(threadTask);
				resumeCursor();

				FetchComplete();
			} else if (view.getId() == m_buttonDone.getId()) {
				// A minLength of 0 disables the check; with minLength 4 and 3 characters, the
				// dialog is shown and listener.done is not called.
				if (transKeyViewData.minLength > 0
						&& transKeyViewData.realDataLength < transKeyViewData.minLength) {
					showMinMessageDialog();
					return;
				}

				Intent intent = new Intent();
				setIntentData(intent);

				listener.done(intent);
			} else if (view.getId() == m_buttonCancel.getId()) {
				// Cancel also sends the data entered so far.
				Intent intent = new Intent();
				setIntentData(intent);
				listener.cancel(intent);
			}
		}
	}

	/*
	 * ---------------------------------------------------------------------- 키패드
	 * 터치 이벤트 리스너
	 * ----------------------------------------------------------------------
	 */
	public void onKey(Key key) {
		// Key codes: -8 backspace, -6 shift, -5 confirm, -10 cancel, -1 keypad switch, -3 return
		// from symbols, -2 symbols; any other code is a character.
		if (key.keyCode == -8) { // 백스페이스 키
			handleBackspace();
		} else if (key.keyCode == -6) { // shift 키
			handleShift();
		} else if (key.keyCode == -5) { // confirm 키
			if (transKeyViewData.minLength > 0
					&& transKeyViewData.realDataLength < transKeyViewData.minLength) {
				showMinMessageDialog();
			} else {
				handleClose(null);
			}
			// Confirm and cancel return early and skip FetchComplete. Confirm plays the resource
			// sound, cancel does not.
			playBtnEffectOnlyResSound(key);
			return;
		}
		else if (key.keyCode == -10) { // cancel 키
			handleCancel(null);
			return;
		} else if (key.keyCode == -1) { // 특수문자 & 글자 &
			// 알파벳 스위치키
			if (!transKeyViewData.bSequential) {
				// When not sequential, the switch key rebuilds the current keypad type. When
				// sequential, it moves between the letter pair 5/6 and the pair 7/8.
				showKeypad(curKeyPad.keyPadType);
			} else {
				if (curKeyPad.keyPadType == 5
						|| curKeyPad.keyPadType == 6) {
					showKeypad(7);
				} else if (curKeyPad.keyPadType == 7
						|| curKeyPad.keyPadType == 8) {
					showKeypad(5);
				}
			}
		} else if (key.keyCode == -3) { // 특수문자
			// & 글자를 위한 스위치
			if (!transKeyViewData.bDisableSymbol) {
				// Without a saved previous keypad, the return from symbols goes to type 5.
				if (transKeyViewData.ckPrevKeypadType == 0) {
					transKeyViewData.ckPrevKeypadType = 5;
				}
				showKeypad(transKeyViewData.ckPrevKeypadType);
			}
		} else if (key.keyCode == -2) { // 특수문자 키
			if (transKeyViewData.bDisableSymbol) {
				// This built-in message is replaced by bDisableSymbolMessage when that is
				// non-empty.
				String errorMessage = "이 화면에서는 사용할 수 없는 키입니다.";
				if (transKeyViewData.bDisableSymbolMessage != null
						&& transKeyViewData.bDisableSymbolMessage.length() > 0) {
					errorMessage = transKeyViewData.bDisableSymbolMessage;
				}
				new AlertDialog.Builder(context).setTitle(errorMessage)
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
			} else {
				/*
				 * 현재 키패드를 저장하고 특수문자 키패드로 전환
				 */
				if (curKeyPad.keyPadType != 9) {
					// The current type is saved before switching to type 9 so key -3 can return to
					// it; pressing -2 while already on type 9 does nothing.
					transKeyViewData.ckPrevKeypadType = curKeyPad.keyPadType;
					showKeypad(9);
				}
			}
		}
		else {
			if (transKeyViewData.bDisableSpace && key.keyCode == -4) // 스페이스 키
			{
				// A disabled space returns before any sound or FetchComplete.
				return;
			} else {
				handleCharacter(key);
			}
		}
		// The resource sound plays for every key that reaches here, control keys included.
		playBtnEffectOnlyResSound(key);

		FetchComplete();
	}

	private void playBtnEffectOnlyInternalSound(Key key) {
		/* KEY_CLICK 사운드 적용 */
		if (!transKeyViewData.bResBtnSound) {
			// Used only after a character has been stored, and only when the resource sound is
			// off.
			key.playSoundEffect(SoundEffectConstants.CLICK);
		}
	}

	private void playBtnEffectOnlyResSound(Key key) {
		/* KEY_CLICK 사운드 적용 */
		if (transKeyViewData.bResBtnSound && soundid != 0) {
			// Full volume on both channels, priority 0, no loop, normal rate.
			sound_pool.play(soundid, 1, 1, 0, 0, 1);
		}
	}

	/*
	 * ---------------------------------------------------------------------- 추가
	 * 정의 함수 부분
	 * ----------------------------------------------------------------------
	 */
	public void FetchComplete() {
		// The hint shows only while the input is empty, and the clear button shows only while it
		// is not.
		if (transKeyViewData.realDataLength == 0) {
			if (editText != null) {
				editText.setHint(transKeyViewData.strHint);
			}
			if (m_btnClearAll != null) {
				m_btnClearAll.setVisibility(View.INVISIBLE);
			}
		} else {
			if (editText != null) {
				editText.setHint("");
			}
			if (m_btnClearAll != null) {
				m_btnClearAll.setVisibility(View.VISIBLE);
			}
		}

		setSpaceKeyClickable();
	}

	/*
	 * 일정 글자수가 넘어가면 스페이스 Key의 disable & enable 하기 위함
	 */
	private void setSpaceKeyClickable() {
		// The guard covers calls made before a keypad or data exists.
		if (curKeyPad == null || transKeyViewData == null) {
			return;
		}

		// The space key is disabled exactly at max length on non-numeric keypads; handleCharacter
		// keeps the length from going past maxLength.
		if ((curKeyPad.keyPadType != 4)
				&& (transKeyViewData.maxLength == transKeyViewData.realDataLength)) {
			Key ret = this.curKeyPad.getSpaceKey();
			if (ret != null) {
				ret.setClickable(false);
			}
		} else {
			Key ret = this.curKeyPad.getSpaceKey();
			if (ret != null) {
				ret.setClickable(true);
			}
		}
	}

	final void setScroll() {
		keyscrollView.fullScroll(View.FOCUS_RIGHT);
	}

	public void resumeCursor() {
		if (transKeyViewData.showCursor) {
			addCursorView(imageKeyContainer);
		}
	}

	/**
	 * addCursorView adds the cursor and then an invisible spacer, so the view after the first
	 * CursorView is removed with it. nextView is read before the removal shifts the indexes.
	 * Returns true when a cursor was found.
	 */
	private boolean removeCursorView(LinearLayout imageKeyContainer) {
		int childCount = imageKeyContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = imageKeyContainer.getChildAt(i);
			View nextView = imageKeyContainer.getChildAt(i + 1);

			if (childView instanceof CursorView) {
				imageKeyContainer.removeView(childView);
				if (nextView != null) {
					imageKeyContainer.removeView(nextView);
				}
				return true;
			}
		}
		return false;
	}

	private boolean existCursorView(LinearLayout imageKeyContainer) {
		// Returns false for a null container instead of throwing.
		if (imageKeyContainer == null)
			return false;

		int childCount = imageKeyContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = imageKeyContainer.getChildAt(i);

			if (childView instanceof CursorView) {
				return true;
			}
		}
		return false;
	}

	private void addCursorView(LinearLayout imageKeyContainer) {
		CursorView cursorView = new CursorView(context);
		// A 2-pixel-wide, full-height cursor, followed by an invisible mask-sized spacer sized by
		// the same reduce-rate rule as the characters. The two must stay adjacent for
		// removeCursorView.
		cursorView.setLayoutParams(new LayoutParams(2, LayoutParams.FILL_PARENT));
		imageKeyContainer.addView(cursorView);

		int resId = context
				.getResources()
				.getIdentifier(
						TransKeyView.KEY_PRE_STRING_INPUT_PASSWORD,
						"drawable", context.getPackageName());
		Drawable d = context.getResources().getDrawable(resId);

		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(d);

		if (transKeyViewData.editCharReduceRate > 0) {
			int width = (int) (d.getIntrinsicWidth()
					* (100 - transKeyViewData.editCharReduceRate) / 100.0f * curKeyPad
					.getScaleRate());
			int height = (int) (d.getIntrinsicHeight()
					* (100 - transKeyViewData.editCharReduceRate) / 100.0f * curKeyPad
					.getScaleRate());

			LayoutParams imageViewParam = new LayoutParams(width, height);
			imageView.setLayoutParams(imageViewParam);
		}

		imageView.setVisibility(View.INVISIBLE);
		imageKeyContainer.addView(imageView);
	}

	public String GetUniqueID() {
		// The id comes from ITranskeyCommon for this view's context and is what setIntentData
		// signs with the HMAC.
		return ITranskeyCommon.GetUniqueID(context);
	}

	private void getPopupRes() {
		String packageName = context.getPackageName();

		// The zoom container and all four popup backgrounds are looked up again on every call.
		m_containerZoom = (RelativeLayout) findViewById(resources
				.getIdentifier("editzoomlayoutC", "id", packageName));

		int id;
		id = resources.getIdentifier("transkey_number_key_downtrans",
				"drawable", packageName);
		m_dNumberPopup = resources.getDrawable(id);
		id = resources.getIdentifier("transkey_popup_left", "drawable",
				packageName);
		m_dLeftQuertyPopup = resources.getDrawable(id);
		id = resources.getIdentifier("transkey_popup", "drawable", packageName);
		m_dMidQuertyPopup = resources.getDrawable(id);
		id = resources.getIdentifier("transkey_popup_right", "drawable",
				packageName);
		m_dRightQuertyPopup = (Drawable) resources.getDrawable(id);
	}

	private void showMinMessageDialog() {
		String errorMessage;

		// The default text is built from minLength and replaced by strMinLengthMessage when that
		// is non-empty; the OK button only closes the dialog.
		errorMessage = ""
				+ transKeyViewData.minLength + " 글자 이상 입력해 주세요.";

		if (transKeyViewData.strMinLengthMessage != null
				&& transKeyViewData.strMinLengthMessage.length() > 0) {
			errorMessage = transKeyViewData.strMinLengthMessage;
		}

		new AlertDialog.Builder(context).setTitle(
				errorMessage).setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				}).show();
	}

	// ---------------------------------------------------------------------------
	// Get Status Bar Height
	public void getStatusBarHeight() {
		// Runs once per view. kWindow must already be set through setWindow, or the decor view
		// call throws.
		if (m_isGetStatusBar == true)
			return;

		m_isGetStatusBar = true;

		Rect re = new Rect();
		kWindow.getDecorView().getWindowVisibleDisplayFrame(re);

		int notification_top = re.top;

		int notification_bar = re.left;

		// When the visible frame has a non-zero left edge, a top above 50 counts as no status bar.
		// For example, left 48 and top 72 give 0, while left 0 and top 72 give 72.
		if (notification_bar != 0) {
			if (notification_top > 50) {
				m_iStatusBarHeight = 0;
			}else{
				m_iStatusBarHeight = notification_top;
			}
			return;
		}

		m_iStatusBarHeight = notification_top;
	}

	// ---------------------------------------------------------------------------
	// On Popup
	@Override
	public void onDrawPopup(Key key) {
		// The status bar is measured and the last popup hidden before the checks, so a null key or
		// a full input leaves no popup on screen.
		getStatusBarHeight();
		TouchZoomUp();

		// key pointer 가 null 일 경우, 키 내 이미지가 아닌 터치 인식 Error 처리
		if (key == null) {
			return;
		}

		// max 길이일 경우, return
		if (transKeyViewData.maxLength <= transKeyViewData.realDataLength) {
			return;
		}

		final int keyCode = key.keyCode;
		// The popup shows the key image for the current keypad type and key code, the same lookup
		// addImage uses.
		String resName = ITranskeyCommon.getImageName(curKeyPad.keyPadType,
				keyCode);
		int resId = resources.getIdentifier(resName, "drawable", getContext()
				.getPackageName());

		TouchZoomDown(resId, key);
	}

	public void TouchZoomUp() {
		if (m_containerZoom == null)
			return;

		// Children are hidden rather than removed so TouchZoomDown can reuse them by tag.
		int cnt = m_containerZoom.getChildCount();

		for (int i = 0; i < cnt; i++) {
			View v = m_containerZoom.getChildAt(i);
			v.setVisibility(View.INVISIBLE);
		}
	}

	// --------------------------------------------------------------------------
	// 터치한 키 위치에 확대 팝업과 키 이미지를 표시함
	public void TouchZoomDown(int idResource, Key key) {
		int iBallonX = key.iBallonX;
		int iBallonY = key.iBallonY;
		int iColumnIndex = key.iColumIndex;

		Drawable drawable;

		// The numeric keypad uses one background; other keypads use the left or right background
		// for columns 0 and 10 and the middle one for any other column.
		if (curKeyPad.keyPadType == 4) {
			drawable = m_dNumberPopup; // 일반 숫자 Layout
		} else {
			if (iColumnIndex == 0) {
				drawable = m_dLeftQuertyPopup; // 쿼터 왼쪽 체인지
			}

			else if (iColumnIndex == 10) {
				drawable = m_dRightQuertyPopup; // 쿼터 오른
			// 쪽 체인지
			} else {
				drawable = m_dMidQuertyPopup;
			}
		}

		if (m_containerZoom == null)
			return;

		int cnt = m_containerZoom.getChildCount();

		Button buttonZoom = null;

		// The tag 0 background button is reused when present; otherwise a new one is created and
		// added below.
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				View v = m_containerZoom.getChildAt(i);

				final Object tag = v.getTag();

				if (tag != null) {
					int iTag = (Integer) tag;
					if (iTag == 0) {
						buttonZoom = (Button) v;
						buttonZoom.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		if (buttonZoom == null) {
			buttonZoom = new Button(context);
			buttonZoom.setTag(0);
		}

		if (drawable == null) {
			return;
		}

		buttonZoom.setBackgroundDrawable(drawable);

		// 그림 가각의 좌표 값
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 그림 사이즈(위) : Drawable 사이즈
		int iSizeResourse_Width = drawable.getIntrinsicWidth();
		int iSizeResourse_Height = drawable.getIntrinsicHeight();

		// 그림 사이즈(위) : 그리는 버튼 사이즈(디바이스 사이즈 )
		int MTK_KeyCmp_Width = (int) (iSizeResourse_Width * curKeyPad
				.getScaleRate());
		int MTK_KeyCmp_Height = (int) (iSizeResourse_Height * curKeyPad
				.getScaleRate());

		// The popup rises by 80% of its scaled height above the balloon point, minus the status
		// bar; for example, Y 500, height 120 and bar 50 give 500 - 96 - 50 = 354.
		int yPos = iBallonY - (int) (MTK_KeyCmp_Height * 0.8) - m_iStatusBarHeight;
		int xPos = 0;

		// Column 0 aligns the popup with the key's left edge, and column 10 aligns its right edge
		// with the key's right edge. Otherwise it is centred: a balloon X of 300 and width 80 give
		// 260.
		if (iColumnIndex == 0) {
			xPos = key.iLeft;
		} else if (iColumnIndex == 10) {
			xPos = key.iRight - MTK_KeyCmp_Width;
		} else {
			xPos = iBallonX - MTK_KeyCmp_Width / 2;
		}

		// The numeric keypad shows only the background button, placed at the key's left edge and
		// the balloon Y without the upward shift; no key image button is added.
		if (curKeyPad.keyPadType == 4) {
			xPos = key.iLeft;
			yPos = iBallonY - m_iStatusBarHeight;
			lp.width = MTK_KeyCmp_Width;
			lp.height = MTK_KeyCmp_Height;
			lp.setMargins(xPos, yPos, 0, 0);

			// cnt was counted before any add, so 0 means the background button is new and must be
			// added; otherwise only its layout is updated.
			if (cnt == 0) {
				m_containerZoom.addView(buttonZoom, lp);
			} else {
				buttonZoom.setLayoutParams(lp);
			}

			return;
		}

		lp.width = MTK_KeyCmp_Width;
		lp.height = MTK_KeyCmp_Height;
		lp.setMargins(xPos, yPos, 0, 0);

		if (cnt == 0) {
			m_containerZoom.addView(buttonZoom, lp);
		} else {
			buttonZoom.setLayoutParams(lp);
		}

		// 팝업 버튼의 표시 너비
		int iPopupWidth = MTK_KeyCmp_Width;

		cnt = m_containerZoom.getChildCount();

		buttonZoom = null;

		// A second pass looks for the tag 1 image button, which is reused the same way as the
		// background button.
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				View v = m_containerZoom.getChildAt(i);
				final Object tag = v.getTag();
				if (tag != null) {
					int iTag = (Integer) tag;
					if (iTag == 1) {
						buttonZoom = (Button) v;
						buttonZoom.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		if (buttonZoom == null) {
			buttonZoom = new Button(context);
			buttonZoom.setTag(1);
		}

		// 그림 가각의 좌표
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 그림 사이즈(폰트)
		drawable = (Drawable) resources.getDrawable(idResource);
		buttonZoom.setBackgroundDrawable(drawable);

		iSizeResourse_Width = drawable.getIntrinsicWidth();
		iSizeResourse_Height = drawable.getIntrinsicHeight();

		MTK_KeyCmp_Width = (int) (iSizeResourse_Width * curKeyPad.getScaleRate());
		MTK_KeyCmp_Height = (int) (iSizeResourse_Height * curKeyPad
				.getScaleRate());

		lp2.width = MTK_KeyCmp_Width;
		lp2.height = MTK_KeyCmp_Height;
		// The image is centred in the popup by half the width difference, applied to both X and Y;
		// for example, a popup 80 wide and an image 40 wide give an offset of 20.
		lp2.setMargins(xPos + (iPopupWidth - MTK_KeyCmp_Width) / 2,
				yPos + (iPopupWidth - MTK_KeyCmp_Width) / 2, 0, 0);

		// A count of 1 means only the background exists, so the image button is new and must be
		// added.
		if (cnt == 1) {
			m_containerZoom.addView(buttonZoom, lp2);
		} else {
			buttonZoom.setLayoutParams(lp2);
		}
	}

	public void setTransKeyListener(ITransKeyActionListener listener) {
		// Until this is called, onClick ignores every button and close or cancel results are not
		// delivered.
		this.listener = listener;
	}

	public void setWindow(Window window) {
		// Must be called before the first key popup, because getStatusBarHeight reads this
		// window's decor view.
		kWindow = window;
	}
}
