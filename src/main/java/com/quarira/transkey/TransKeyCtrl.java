/*
 * Drives an on-screen secure keypad for an Android screen: every accepted key press is encrypted
 * into a 16-byte block, and only masked images, bullets or random dummy characters reach the
 * visible input row. Setup reads options from an Intent in initSet, after init has bound the
 * host's views. showKeypad builds the KeypadView, and onKey then routes each key to character
 * entry, backspace, keypad switching or finishing. Shared state sits in m_transKeyViewData: the
 * block array, its count and the dummy string must change together. handleClose or handleCancel
 * packs the encrypted result through setIntentData and hands it to the listener.
 */
package com.quarira.transkey;

import android.app.Activity;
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
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Receives keypad callbacks through IKeypadActionListener (onKey, onDrawPopup) and the clear-all
 * button click through View.OnClickListener.
 */
public class TransKeyCtrl implements View.OnClickListener, IKeypadActionListener {
	private static final String LOG_TAG = "TransKeyCtrl";
	/**
	 * Gets done() when input finishes or an encryption error occurs, and cancel() when the user
	 * cancels. onClick also requires it to be set before the clear-all button does anything.
	 */
	ITransKeyActionListener listener;
	/**
	 * Optional; onKey and onClick send it 0 for an accepted character, 1 for a backspace and 2 for
	 * clear-all.
	 */
	ITransKeyActionListenerEx listenerEx;
	private Context m_context = null;
	Resources m_resources = null;
	private Handler handler = new Handler();
	/**
	 * Posted 2000 ms after each visible character so the last shown key image or bullet is masked.
	 * Every caller removes the pending copy before posting, so at most one is waiting.
	 */
	private Runnable threadTask = new Runnable() {
		public void run() {
			ReplaceLastCharToAsterisk();
		}
	};

	/**
	 * Created in initSet and holds the session key that encrypts each key block and signs the
	 * result in setIntentData.
	 */
	private TransKeyCipher m_transkeyCipher;
	/**
	 * Per-session options and input state, replaced on each initSet: cipherData holds
	 * realDataLength blocks of 16 bytes, and dummyValues holds one random character per block.
	 */
	private TransKeyViewData m_transKeyViewData = null;
	private KeypadView m_curKeyPad; // 현재 화면에 보이는 키패드 객체
	/**
	 * Filled once by getStatusBarHeight and subtracted from popup y positions, which turns screen
	 * coordinates into positions inside m_containerZoom.
	 */
	int m_iStatusBarHeight = 0;
	/**
	 * Display scaledDensity, used to turn the Intent's margin values and the bullet spacing into
	 * pixels.
	 */
	private float m_iScale;
	boolean m_isGetStatusBar = false;
	int m_line3Padding = 0;
	int m_topPadding = 0;
	int m_leftRightMargin = 0;
	Window m_kWindow = null;
	Toast m_toast = null;
	/**
	 * Holds at most two reused Buttons tagged 0 (popup background) and 1 (key image) for the
	 * magnified key preview.
	 */
	RelativeLayout m_containerZoom = null;

	/**
	 * The visible input row: one child per entered character, optionally followed by a CursorView
	 * and its invisible spacer image.
	 */
	private LinearLayout m_imageKeyContainer = null;
	private FrameLayout m_keypadContainer = null; // 키패드를 포함하는 가상키보드 전체 컨테이너
													// 객체
	private EditText m_imageeditText = null;
	private HorizontalScrollView m_keyscrollView = null;
	ImageButton m_btnClearAll = null;

	String dummyTextBuf;

	String plainTextBuf;

	String cipherTextBuf;

	private Drawable m_dNumberPopup = null;
	private Drawable m_dLeftQuertyPopup = null;
	private Drawable m_dMidQuertyPopup = null;
	private Drawable m_dRightQuertyPopup = null;

	/**
	 * Bullet character shown for each key in text input modes.
	 */
	private final String passwordChar = "\u2022";

	static String KEY_PRE_STRING_INPUT_PASSWORD = "transkey_input_password";
	/**
	 * Image name prefixes picked by DisplayImage: index 0 for lowercase letters, 1 for uppercase,
	 * 2 for digits and the middle key range, 3 for the symbol ranges.
	 */
	static String[] KEY_PRE_STRING_INPUT = { "transkey_input_eng_",
			"transkey_input_cap_", "transkey_input_key_",
			"transkey_input_sym_", "transkey_input_key_" };

	/**
	 * The context is cast to Activity, so it must be one; its Window is later used to measure the
	 * status bar.
	 */
	public TransKeyCtrl(Context context) {
		m_context = context;
		m_resources = context.getResources();
		m_kWindow = ((Activity) m_context).getWindow();
		m_iScale = m_context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Rebuilds the input row from the stored encrypted blocks. Block i is copied from offset 16*i
	 * (block 2 starts at byte 32), decrypted, and its first two bytes minus one give the keypad
	 * type and key index. These select a string table entry, which becomes a drawable name. For
	 * input types 2 and 3 every block except the last shows the password image without being
	 * decrypted.
	 */
	private void DisplayImage() {
		int resIdx = 0;
		int keyType = 0, keyIndex = 0;

		byte[] buf = new byte[16], plain = null;

		int startIndex = 0;
		int endIndex = 16;
		if (m_transKeyViewData.realDataLength > 0) {

			for (int i = 0; i < m_transKeyViewData.realDataLength; i++) {
				startIndex = endIndex * i;

				// 입력 유형 2, 3 은 마지막 글자만 실제 문자 이미지로 표시함.
				if ((m_transKeyViewData.inputType != 2
						&& m_transKeyViewData.inputType != 3)
						|| i == m_transKeyViewData.realDataLength - 1) {
					System.arraycopy(m_transKeyViewData.cipherData, startIndex,
							buf, 0, 16);
					plain = m_transkeyCipher.decryptData(buf, 16);
					keyType = plain[0] - 1;
					keyIndex = plain[1] - 1;
					int keychar = 0;
					int address = 0;

					switch (keyType) {
					case 4:
						address = KeypadView.STRING_TABLE4[keyIndex];
						break;
					case 5:
						address = KeypadView.STRING_TABLE5[keyIndex];
						break;
					case 6:
						address = KeypadView.STRING_TABLE6[keyIndex];
						break;
					case 7:
						address = KeypadView.STRING_TABLE7[keyIndex];
						break;
					case 8:
						address = KeypadView.STRING_TABLE8[keyIndex];
						break;
					case 9:
						address = KeypadView.STRING_TABLE9[keyIndex];
						break;
					default:
						address = 0;
						break;
					}

					// A keypad type outside 4..9 leaves address 0 and still goes through DEC_WORD.
					keychar = (char) TransKeyCipher.DEC_WORD(address);

					String keyString;
					if (Character.isLowerCase((char) keychar)) {
						// Letters map to an alphabet offset, so 'c' gives transkey_input_eng_2 and
						// 'C' gives transkey_input_cap_2.
						keyString = KEY_PRE_STRING_INPUT[0] + (keychar - 'a');
					} else if (Character.isUpperCase((char) keychar)) {
						keyString = KEY_PRE_STRING_INPUT[1] + (keychar - 'A');
					} else if (Character.isDigit((char) keychar)) {
						keyString = KEY_PRE_STRING_INPUT[2] + keyIndex;
					} else if (Character.isSpace((char) keychar)) { // 스페이스키
						keyString = "transkey_input_eng_26";
					} else if (keyIndex < 10 || keyIndex >= 21) {
						if (keyIndex >= 21) {
							keyIndex -= 11;
						}
						keyString = KEY_PRE_STRING_INPUT[3] + keyIndex;
					} else {
						// 특수문자키
						keyString = KEY_PRE_STRING_INPUT[2] + keyIndex;
					}

					resIdx = m_context
							.getResources()
							.getIdentifier(
									keyString,
									"drawable",
									m_context.getPackageName());
				} else {
					resIdx = m_context
							.getResources()
							.getIdentifier(
									KEY_PRE_STRING_INPUT_PASSWORD,
									"drawable",
									m_context.getPackageName());
				}

				Drawable md = m_context.getResources().getDrawable(resIdx);

				// Each image scrolls the row fully right when attached, so the newest character
				// stays in view.
				ImageView imgView = new ImageView(m_context) {
					@Override
					protected void onAttachedToWindow() {
						super.onAttachedToWindow();
						setScroll();
					}
				};
				// Build.VERSION.SDK is a numeric string; on API 3 and lower the image gets a 7 px
				// top margin. A shrink rate set below replaces these layout params.
				if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
					LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					mlp.topMargin = 7;
					imgView.setLayoutParams(mlp);
				}
				// Shrinks by the configured percentage and the keypad's scale rate: a 50 px image
				// at rate 20 and scale 1.5 becomes (int)(50*80/100.0*1.5) = 60 px.
				if (m_transKeyViewData.editCharReduceRate > 0) {
					int iWidth = (int) (md.getIntrinsicWidth()
							* (100 - m_transKeyViewData.editCharReduceRate)
							/ 100.0f * m_curKeyPad.getScaleRate());
					int iHeight = (int) (md.getIntrinsicHeight()
							* (100 - m_transKeyViewData.editCharReduceRate)
							/ 100.0f * m_curKeyPad.getScaleRate());
					imgView.setLayoutParams(new LinearLayout.LayoutParams(
							iWidth, iHeight));
				}
				imgView.setImageDrawable(md);
				m_imageKeyContainer.addView(imgView);
			}
		}
	}

	/**
	 * Masks the newest character for input types 2 and 3 by swapping the row's last child for the
	 * password image. The cursor pair is taken off first so the last child is a character, and it
	 * is put back only if it was there. Every call hides the key popup, including calls for other
	 * input types.
	 */
	final void ReplaceLastCharToAsterisk() {
		if (m_transKeyViewData.inputType == 2
				|| m_transKeyViewData.inputType == 3) {

			boolean isCursorRemoved = false;
			if (m_transKeyViewData.showCursor) {
				isCursorRemoved = removeCursorView(m_imageKeyContainer);
			}

			int childCount = m_imageKeyContainer.getChildCount();
			if (childCount > 0) {

				// 기존에 입력되어 있는 String 값을 지움.
				m_imageKeyContainer.removeViewAt(childCount - 1);

				int resIdx = m_context.getResources().getIdentifier(
						KEY_PRE_STRING_INPUT_PASSWORD, "drawable",
						m_context.getPackageName());

				Drawable md = m_context.getResources().getDrawable(resIdx);

				ImageView imgView = new ImageView(m_context) {
					@Override
					protected void onAttachedToWindow() {
						super.onAttachedToWindow();
						setScroll();
					}
				};
				if (m_transKeyViewData.editCharReduceRate > 0) {
					int iWidth = (int) (md.getIntrinsicWidth()
							* (100 - m_transKeyViewData.editCharReduceRate)
							/ 100.0f * m_curKeyPad.getScaleRate());
					int iHeight = (int) (md.getIntrinsicHeight()
							* (100 - m_transKeyViewData.editCharReduceRate)
							/ 100.0f * m_curKeyPad.getScaleRate());
					imgView.setLayoutParams(new LinearLayout.LayoutParams(iWidth,
							iHeight));
				}
				// Here the API-3 margin params are applied after the shrink params, so on those
				// versions they replace the computed size.
				if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
					LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					mlp.topMargin = 7;
					imgView.setLayoutParams(mlp);
				}
				imgView.setImageDrawable(md);
				m_imageKeyContainer.addView(imgView);
				if (m_transKeyViewData.showCursor && isCursorRemoved)
					addCursorView(m_imageKeyContainer, m_context);
			}
		}
		TouchZoomUp();
	}

	/**
	 * Appends a 2 px wide, full-height CursorView and then an invisible password image. The image
	 * keeps its layout space (INVISIBLE, not GONE), so the cursor has the height of a character.
	 * removeCursorView removes this pair together.
	 */
	private void addCursorView(LinearLayout layout, Context context) {

		CursorView cv = new CursorView(context);
		cv.setLayoutParams(new LayoutParams(2, LayoutParams.FILL_PARENT));
		layout.addView(cv);

		int resIdx = m_context.getResources().getIdentifier(
				KEY_PRE_STRING_INPUT_PASSWORD, "drawable",
				m_context.getPackageName());

		Drawable md = m_context.getResources().getDrawable(resIdx);

		ImageView imv = new ImageView(context);
		imv.setImageDrawable(md);
		if (m_transKeyViewData.editCharReduceRate > 0) {
			int iWidth = (int) (md.getIntrinsicWidth()
					* (100 - m_transKeyViewData.editCharReduceRate) / 100.0f * m_curKeyPad
					.getScaleRate());
			int iHeight = (int) (md.getIntrinsicHeight()
					* (100 - m_transKeyViewData.editCharReduceRate) / 100.0f * m_curKeyPad
					.getScaleRate());
			imv.setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		}
		imv.setVisibility(View.INVISIBLE);
		layout.addView(imv);

	}

	/**
	 * Appends the image for a newly accepted key. The previous character is masked first, so at
	 * most the newest key is ever shown in clear. ITranskeyCommon.getImageName maps the current
	 * keypad type and key code to a drawable name.
	 */
	private void addImage(Key key) {

		ReplaceLastCharToAsterisk();

		int keyCode = key.keyCode;
		String keyString = ITranskeyCommon.getImageName(m_curKeyPad.keyPadType, keyCode);

		int resIdx = m_context.getResources().getIdentifier(keyString,
				"drawable", m_context.getPackageName());
		// 입력창에 표시할 이미지 한장을 결정함.
		Drawable md = m_context.getResources().getDrawable(resIdx);
		// Input type 3 never shows the real key image, even briefly.
		if (m_transKeyViewData.inputType == 3) {
			resIdx = m_context.getResources().getIdentifier(
					KEY_PRE_STRING_INPUT_PASSWORD, "drawable",
					m_context.getPackageName());
			md = m_context.getResources().getDrawable(resIdx);
		}

		// The cursor pair is removed so the new image goes before it and is put back at the end of
		// the row afterwards.
		if (m_transKeyViewData.showCursor)
			removeCursorView(m_imageKeyContainer);

		ImageView imgView = new ImageView(m_context) {
			@Override
			protected void onAttachedToWindow() {
				super.onAttachedToWindow();
				setScroll();
			}
		};
		if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
			LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mlp.topMargin = 7;
			imgView.setLayoutParams(mlp);
		}
		if (m_transKeyViewData.editCharReduceRate > 0) {
			int iWidth = (int) (md.getIntrinsicWidth()
					* (100 - m_transKeyViewData.editCharReduceRate) / 100.0f * m_curKeyPad
					.getScaleRate());
			int iHeight = (int) (md.getIntrinsicHeight()
					* (100 - m_transKeyViewData.editCharReduceRate) / 100.0f * m_curKeyPad
					.getScaleRate());
			imgView.setLayoutParams(new LinearLayout.LayoutParams(iWidth,
					iHeight));
		}
		imgView.setImageDrawable(md);
		m_imageKeyContainer.addView(imgView);

		// Either masks the new image right away or leaves it visible until threadTask runs 2000 ms
		// later. A fresh key press cancels the pending mask because addImage itself masks the
		// previous one.
		if (m_transKeyViewData.bInputImageDefaultAsterisk) {
			ReplaceLastCharToAsterisk();
		} else {
			handler.removeCallbacks(threadTask);
			handler.postDelayed(threadTask, 2000);
		}

		if (m_transKeyViewData.showCursor)
			addCursorView(m_imageKeyContainer, m_context);
	}

	/**
	 * Text-mode counterpart of addImage: adds a bullet sized in pixels like the EditText's text.
	 * The right margin is 3 * scaledDensity, for example 6 px at density 2.0.
	 */
	private void addText(Key key) {
		if (m_transKeyViewData.showCursor) {
			removeCursorView(m_imageKeyContainer);
		}
		TextView edittext = new TextView(m_context) {

			@Override
			protected void onAttachedToWindow() {
				super.onAttachedToWindow();
				setScroll();
			}

		};
		edittext.setText(passwordChar);
		edittext.setTextColor(Color.BLACK);
		edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_imageeditText.getTextSize());
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mlp.rightMargin = (int) (3 * m_iScale);
		edittext.setLayoutParams(mlp);
		m_imageKeyContainer.addView(edittext);
		if (m_transKeyViewData.showCursor) {
			addCursorView(m_imageKeyContainer, m_context);
		}
		TouchZoomUp();
		if (!m_transKeyViewData.bInputImageDefaultAsterisk) {
			handler.removeCallbacks(threadTask);
			handler.postDelayed(threadTask, 2000);
		}
	}

	/**
	 * Drawn at random, independent of the key code. nextInt(93)
	 * + 33 lies in 33..125, the printable ASCII range without space.
	 */
	private char createDummy(int code) {
		Random rand = new SecureRandom();
		int temp = rand.nextInt(93) + 33;
		char result = (char) (temp);
		return result;
	}

	/**
	 * Adds one bullet per stored dummy character and then a single cursor at the end when the
	 * cursor is enabled.
	 */
	private void displayText() {
		if (m_transKeyViewData.dummyValues.length() > 0) {
			for (int i = 0; i < m_transKeyViewData.dummyValues.length(); i++) {
				TextView edittext = new TextView(m_context) {
					@Override
					protected void onAttachedToWindow() {
						super.onAttachedToWindow();
						setScroll();
					}
				};
				edittext.setText(passwordChar);
				edittext.setTextColor(Color.BLACK);
				edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_imageeditText.getTextSize());
				LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mlp.rightMargin = (int) (3 * m_iScale);
				edittext.setLayoutParams(mlp);
				m_imageKeyContainer.addView(edittext);
			}
			if (m_transKeyViewData.showCursor)
				addCursorView(m_imageKeyContainer, m_context);
		}
	}

	/**
	 * Returns true as soon as any child is a CursorView; the order of children does not matter.
	 */
	private boolean existCursorView(LinearLayout layout) {
		int count = layout.getChildCount();
		boolean isExist = false;
		for (int i = 0; i < count; i++) {
			View v = layout.getChildAt(i);
			if (v instanceof CursorView) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * Loads the four popup backgrounds by name before each keypad is built, so TouchZoomDown has
	 * the current drawables.
	 */
	private void getPopupRes() {
		String pkgName = m_context.getPackageName();
		int resIdx = m_resources.getIdentifier("transkey_number_key_downtrans",
				"drawable", pkgName);
		m_dNumberPopup = m_resources.getDrawable(resIdx);
		resIdx = m_resources.getIdentifier("transkey_popup_left", "drawable",
				pkgName);
		m_dLeftQuertyPopup = m_resources.getDrawable(resIdx);
		resIdx = m_resources.getIdentifier("transkey_popup", "drawable",
				pkgName);
		m_dMidQuertyPopup = m_resources.getDrawable(resIdx);
		resIdx = m_resources.getIdentifier("transkey_popup_right", "drawable",
				pkgName);
		m_dRightQuertyPopup = m_resources.getDrawable(resIdx);
	}

	// 백스페이스
	private void handleBackspace() {
		int childCount = 0;
		if (m_transKeyViewData.inputType == 0
				|| m_transKeyViewData.inputType == 2
				|| m_transKeyViewData.inputType == 3) {
			handler.removeCallbacks(threadTask);
			if (m_transKeyViewData.showCursor) {
				removeCursorView(m_imageKeyContainer);
			}
			childCount = m_imageKeyContainer.getChildCount();
			if (childCount <= 0) {
				if (childCount == 0 && m_transKeyViewData.showCursor) {
					addCursorView(m_imageKeyContainer, m_context);
				}
			} else {
				m_imageKeyContainer.removeViewAt(childCount - 1);
				if (m_transKeyViewData.showCursor)
					addCursorView(m_imageKeyContainer, m_context);
				setScroll();
			}
		} else {
			handler.removeCallbacks(threadTask);
			if (m_transKeyViewData.showCursor) {
				removeCursorView(m_imageKeyContainer);
			}
			childCount = m_imageKeyContainer.getChildCount();
			if (childCount <= 0) {
				if (childCount == 0 && m_transKeyViewData.showCursor) {
					addCursorView(m_imageKeyContainer, m_context);
				}
			} else {
				m_imageKeyContainer.removeViewAt(childCount - 1);
				if (m_transKeyViewData.showCursor)
					addCursorView(m_imageKeyContainer, m_context);
				setScroll();
			}
		}

		// dummyValues tracks the block count, so an empty string means there is nothing to trim.
		if (m_transKeyViewData.dummyValues.length() > 0) {
			byte[] remaked = null;
			try {
				if (m_transKeyViewData.realDataLength > 1) {
					// Keeps the first (n-1) blocks: with 3 blocks, the first 32 bytes are copied
					// and the count drops to 2.
					remaked = new byte[(m_transKeyViewData.realDataLength - 1) << 4];
					System.arraycopy(m_transKeyViewData.cipherData, 0, remaked,
							0, ((m_transKeyViewData.realDataLength - 1) << 4));
					m_transKeyViewData.cipherData = remaked;
					m_transKeyViewData.realDataLength = --m_transKeyViewData.realDataLength;
				} else {
					// Deleting the only block leaves no array at all, the same state ClearAllData
					// produces.
					m_transKeyViewData.cipherData = null;
					m_transKeyViewData.realDataLength = 0;
				}
			} catch (Exception e) {
				// A failure here ends the session through handleClose, so the listener receives
				// done() with the message in mTK_errorMessage.
				handleClose(e.getMessage());
				e.printStackTrace();
				return;
			}

			String tmp = m_transKeyViewData.dummyValues.substring(0,
					m_transKeyViewData.dummyValues.length() - 1);
			m_transKeyViewData.dummyValues = tmp;
		}

	}

	/**
	 * Hides the keypad and clear button, then gives the listener an Intent filled by setIntentData
	 * through cancel(). The error extras are added only for a non-empty message.
	 */
	private void handleCancel(String errMsg) {

		m_keypadContainer.setVisibility(View.GONE);
		if (m_btnClearAll != null)
			m_btnClearAll.setVisibility(View.INVISIBLE);
		if (listener != null) {
			Intent data = new Intent();
			if (errMsg != null && errMsg.length() > 0) {
				data.putExtra("mTK_error", 0);
				data.putExtra("mTK_errorMessage", errMsg);
			}

			setIntentData(data);
			listener.cancel(data);
		}
	}

	// 키 입력이 경우에 해당됨.
	private boolean handleCharacter(Key key) {
		byte[] block = new byte[16];
		char c = 0;
		// -4 : 스페이스키
		if (key.keyCode >= 0 || key.keyCode == -4) {

			// Full input rejects the key. The toast is shown only when a non-empty max-length
			// message is set, and one Toast is reused by updating its text.
			if (m_transKeyViewData.maxLength <= m_transKeyViewData.realDataLength) {
				if (m_transKeyViewData.strMaxLengthMessage == null)
					return false;
				if (m_transKeyViewData.strMaxLengthMessage.length() == 0)
					return false;

				if (m_toast != null)
					m_toast.setText(m_transKeyViewData.strMaxLengthMessage);
				else
					m_toast = Toast.makeText(m_context,
							m_transKeyViewData.strMaxLengthMessage,
							Toast.LENGTH_LONG);
				int yOffset = 0;

				// Raises the toast by a tenth of the keypad height: a 400 px keypad gives a y
				// offset of -40.
				yOffset -= m_curKeyPad.m_kProp.m_height / 10;
				m_toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, yOffset);
				m_toast.show();
				TouchZoomUp();
				return false;
			}
			block = new byte[16];
			
			// Plain block layout: byte 0 is keypad type + 1 and byte 1 is key code + 1, and the
			// other 14 bytes stay zero. Keypad 5 with key code 3 gives 6, 4. DisplayImage
			// subtracts the same 1 when decoding.
			block[0] = (byte) (m_curKeyPad.keyPadType + 1);
			block[1] = (byte) (key.keyCode + 1);
			// Space (-4) is always stored as the fixed pair 6, 37, whichever keypad is showing.
			if (key.keyCode == -4) {
				block[0] = 6;
				block[1] = 37;
			}
			
			try {
				block = m_transkeyCipher.encryptData(block, 16);
				if (m_transKeyViewData.realDataLength > 0) {
					// Grows the array by one block: with 2 stored blocks a 48-byte array is built
					// and the new block goes at offset 32.
					byte[] newBlock = new byte[(m_transKeyViewData.realDataLength + 1) << 4];
					System.arraycopy(m_transKeyViewData.cipherData, 0,
							newBlock, 0, m_transKeyViewData.cipherData.length);
					System.arraycopy(block, 0, newBlock,
							m_transKeyViewData.cipherData.length, block.length);
					m_transKeyViewData.cipherData = newBlock;
				} else {
					m_transKeyViewData.cipherData = block;
				}
				// The count is raised only after the bytes are stored, so the count and the array
				// stay consistent if encryption throws.
				m_transKeyViewData.realDataLength++;
			} catch (Exception e) {
				handleClose(e.getMessage());
				e.printStackTrace();
				return false;
			}

			playBtnEffectOnlyInternalSound(key);

			// A random dummy character is added for each stored block; its length is what
			// setIntentData and handleBackspace check.
			c = createDummy(key.keyCode);
			m_transKeyViewData.dummyValues += c;

			if (m_transKeyViewData.inputType == 0
					|| m_transKeyViewData.inputType == 2
					|| m_transKeyViewData.inputType == 3) {
				addImage(key);

			} else {
				addText(key);
			}
		}
		return true;
	}

	/**
	 * Same as handleCancel but calls listener.done(); it is used for normal completion and for
	 * encryption errors.
	 */
	private void handleClose(String errMsg) {

		m_keypadContainer.setVisibility(View.GONE);
		if (m_btnClearAll != null)
			m_btnClearAll.setVisibility(View.INVISIBLE);
		if (listener != null) {
			Intent data = new Intent();
			if (errMsg != null && errMsg.length() > 0) {
				data.putExtra("mTK_error", 0);
				data.putExtra("mTK_errorMessage", errMsg);
			}

			setIntentData(data);
			listener.done(data);
		}
	}

	// shift 키가 눌렸을 경우
	private void handleShift() {
		switch (this.m_curKeyPad.keyPadType) {
		case 5:
			showKeypadEx(6);
			break;
		case 6:
			showKeypadEx(5);
			break;

		case 7:
			showKeypadEx(8);
			break;
		case 8:
			showKeypadEx(7);
			break;

		}
	}

	/**
	 * Reads every option from the Intent and resets input state. The view fields must already be
	 * set by one of the init methods, since ClearAllData and the EditText handling use them.
	 * Out-of-range values fall back to defaults instead of failing.
	 */
	private void initSet(Intent intent) {
		if (m_btnClearAll != null)
			m_btnClearAll.setOnClickListener(this);
		int iKeypadType = 0;
		int iMaxLength = 0;
		int iMinLength = 0;
		int iUniqueId = 0;
		int iInputType = 0;
		int iCryptType = 0;
		int iHintSize = 0;
		int lineMargin = 0;
		int topMargin = 0;
		int editCharReduceRate = 0;
		int iButtonEventListenerType = 0;

		boolean bDisableSpace = false;
		boolean bDisableSymbol = false;
		boolean bSequential = false;
		boolean bPlayResButtonSound = false;

		String disableSymbolMessage = null;
		String algorithm = null;
		String label = null;
		String hint = null;
		String maxlengthMessage = null;
		String minlengthMessage = null;

		int leftrightMargin = -1;

		m_transKeyViewData = new TransKeyViewData();
		boolean showCursor = false;

		// 0 : 보안키 생성, 1 : 입력받은 보안키 사용
		iCryptType = intent.getIntExtra("mTK_cryptType", 0);
		// Crypt type 0 makes a new session key; 1 uses the byte array passed as mTK_secureKey. Any
		// other value is treated as 0.
		if (iCryptType != 0 && iCryptType != 1) {
			iCryptType = 0;
		}

		algorithm = intent.getStringExtra("mTK_cryptAlgorithm");
		if (algorithm == null) {
			algorithm = "SEED";
		}
		m_transkeyCipher = new TransKeyCipher(algorithm);

		if (iCryptType == 0) {
			m_transkeyCipher.generateSecureKey();
		} else {
			byte[] iSecureKey = intent.getByteArrayExtra("mTK_secureKey");
			m_transkeyCipher.setSecureKey(iSecureKey);
		}

		iKeypadType = intent.getIntExtra("mTK_keypadType", 5);
		iInputType = intent.getIntExtra("mTK_inputType", 0);
		iMaxLength = intent.getIntExtra("mTK_maxLength", 16);
		iMinLength = intent.getIntExtra("mTK_minLength", 0);
		label = intent.getStringExtra("mTK_label");
		bDisableSymbol = intent.getBooleanExtra("mTK_disableSymbol", false);
		disableSymbolMessage = intent
				.getStringExtra("mTK_disableSymbolMessage");
		bDisableSpace = intent.getBooleanExtra("mTK_disableSpace", false);
		bSequential = intent.getBooleanExtra("mTK_sequencialkey", false);
		showCursor = intent.getBooleanExtra("mTK_showCursor", false);

		// A non-positive maximum becomes 16, a negative minimum becomes 0, and input types outside
		// 0..3 become 0.
		if (iMaxLength <= 0)
			iMaxLength = 16;

		if (iMinLength < 0)
			iMinLength = 0;

		if (iInputType != 0
				&& iInputType != 1
				&& iInputType != 2
				&& iInputType != 3) {
			iInputType = 0;
		}

		if (label == null) {
			label = "보안입력";
		}
		iUniqueId = intent.getIntExtra("mTK_uniqueId", 0);
		// Only the value 1 turns on unique-ID signing in setIntentData; every other value is
		// stored as 0.
		if (iUniqueId != 1) {
			iUniqueId = 0;
		}

		hint = intent.getStringExtra("mTK_setHint");
		iHintSize = intent.getIntExtra("mTK_setHintTextSize", 0);

		maxlengthMessage = intent.getStringExtra("mTK_maxLengthMessage");
		minlengthMessage = intent.getStringExtra("mTK_minLengthMessage");

		if (hint == null) {
			hint = "보안입력필드입니다.";
		}

		lineMargin = intent.getIntExtra("mTK_SetKeypadMargin", 0);
		topMargin = intent.getIntExtra("mTK_SetKeypadTopMargin", 0);
		// Compound assignment truncates the float product: 10 at density 1.5 gives 15 px.
		lineMargin *= m_iScale;
		topMargin *= m_iScale;

		editCharReduceRate = intent.getIntExtra("mTK_SetEditCharReduceRate", 0);
		// The shrink rate is a percentage; values outside 0..100 turn shrinking off.
		if (editCharReduceRate < 0 || editCharReduceRate > 100)
			editCharReduceRate = 0;

		bPlayResButtonSound = intent.getBooleanExtra(
				"mTK_PlayResButtonSound", false);

		iButtonEventListenerType = intent.getIntExtra(
				"mTK_ButtonEventListenerType", 0);

		leftrightMargin = intent.getIntExtra("mTK_LeftRightMargin", -1);

		m_transKeyViewData.ckKeypadType = iKeypadType;
		m_transKeyViewData.inputType = iInputType;
		m_transKeyViewData.label = label;
		m_transKeyViewData.curKeypadIndex = iKeypadType;
		m_transKeyViewData.maxLength = iMaxLength;
		m_transKeyViewData.minLength = iMinLength;
		m_transKeyViewData.useUniqueId = iUniqueId;
		m_transKeyViewData.bDisableSymbol = bDisableSymbol;
		m_transKeyViewData.bDisableSpace = bDisableSpace;
		m_transKeyViewData.bSequential = bSequential;
		m_transKeyViewData.strHint = hint;
		m_transKeyViewData.hintSize = iHintSize;
		m_transKeyViewData.strMaxLengthMessage = maxlengthMessage;
		m_transKeyViewData.strMinLengthMessage = minlengthMessage;
		m_transKeyViewData.line3Padding = lineMargin;
		m_transKeyViewData.topPadding = topMargin;
		m_transKeyViewData.editCharReduceRate = editCharReduceRate;
		m_transKeyViewData.showCursor = showCursor;
		m_transKeyViewData.bDisableSymbolMessage = disableSymbolMessage;
		m_transKeyViewData.bResBtnSound = bPlayResButtonSound;
		m_transKeyViewData.listenerType = iButtonEventListenerType;
		m_transKeyViewData.leftRightMargin = leftrightMargin;

		m_line3Padding = m_transKeyViewData.line3Padding;
		m_topPadding = m_transKeyViewData.topPadding;

		ClearAllData();

		// EditText 의 글자 크기 설정.
		if (m_transKeyViewData.hintSize > 0)
			m_imageeditText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					m_transKeyViewData.hintSize);

		// EditText editable 내용 초기화.
		Editable s = (Editable) m_imageeditText.getText();
		int c = s.length();
		if (c > 0) {
			s.delete(0, c);
		}

		if (this.m_transKeyViewData.dummyValues.length() > 0) {
			if (m_transKeyViewData.inputType == 0
					|| m_transKeyViewData.inputType == 2
					|| m_transKeyViewData.inputType == 3)
				DisplayImage();
			else
				displayText();
		}

		// 가상키보드를 화면에 표시하지 않음.
		if (m_curKeyPad != null) {
			// Both the keypad and its container stay hidden until showKeypad makes them visible.
			m_curKeyPad.setVisibility(View.INVISIBLE);
		}

		if (m_keypadContainer != null) {
			m_keypadContainer.setVisibility(View.INVISIBLE);
		}

		if (m_transKeyViewData.bResBtnSound)
			loadSound(m_context);

	}

	/**
	 * Releases any earlier pool before making a new one, so repeated setups do not leak. A missing
	 * raw transkey_tock resource leaves soundid at 0, which makes playBtnEffectOnlyResSound
	 * silent.
	 */
	private void loadSound(Context ctx) {
		if (sound_pool != null)
			sound_pool.release();
		soundid = 0;
		sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		int resIdx = m_context.getResources().getIdentifier("transkey_tock",
				"raw", ctx.getPackageName());
		if (resIdx != 0) {
			soundid = sound_pool.load(ctx, resIdx, 1);
		}
	}

	private SoundPool sound_pool;
	private int soundid;

	/**
	 * Plays the system click only when the resource sound is off. The two play methods check
	 * opposite values of bResBtnSound, so at most one of them makes a sound for a key.
	 */
	private void playBtnEffectOnlyInternalSound(Key key) {
		if (!m_transKeyViewData.bResBtnSound) {
			key.playSoundEffect(SoundEffectConstants.CLICK);
		}
	}

	private void playBtnEffectOnlyResSound(Key key) {
		if (m_transKeyViewData.bResBtnSound) {
			if (soundid != 0)
				sound_pool.play(soundid, 1, 1, 0, 0, 1);
		}
	}

	/**
	 * Removes the first CursorView together with the child after it (the spacer image from
	 * addCursorView), and reports whether a cursor was found. The out-of-range getChildAt for the
	 * last position returns null, so nothing extra is removed.
	 */
	private boolean removeCursorView(LinearLayout layout) {
		int count = layout.getChildCount();
		boolean isRemoved = false;
		for (int i = 0; i < count; i++) {
			View v = layout.getChildAt(i);
			View v2 = layout.getChildAt(i + 1);
			if (v instanceof CursorView) {
				layout.removeView(v);
				if (v2 != null)
					layout.removeView(v2);
				isRemoved = true;
				break;
			}
		}
		return isRemoved;
	}

	/**
	 * Scrolls the input row fully right; each added view calls it when attached so the newest
	 * character stays visible.
	 */
	final void setScroll() {
		m_keyscrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
	}

	private void setSpaceKeyClickable() {
		if (m_curKeyPad == null || m_transKeyViewData == null)
			return;

		// Disables the space key on non-number keypads once the input is full, and turns it back
		// on otherwise.
		if (m_curKeyPad.keyPadType != 4
				&& m_transKeyViewData.maxLength == m_transKeyViewData.realDataLength) {
			Key key = m_curKeyPad.getSpaceKey();
			if (key != null) {
				key.setClickable(false);
			}
		} else {
			Key key = m_curKeyPad.getSpaceKey();
			if (key != null) {
				key.setClickable(true);
			}
		}
	}

	/**
	 * Hides the current keypad and builds a new KeypadView of the given type. For types 5..9 it is
	 * added on top of the container's earlier children, while type 4 clears the container first
	 * and returns before the visibility and index updates below. Any other type builds nothing and
	 * shows the current keypad again.
	 */
	private void showKeypadEx(int type) {

		getPopupRes();
		if (m_curKeyPad != null)
			m_curKeyPad.setVisibility(View.INVISIBLE);

		if (type == 5) {
			m_curKeyPad = new KeypadView(m_context,
					5,
					5,
					m_transKeyViewData.realDataLength,
					m_transKeyViewData.bSequential, m_line3Padding,
					m_topPadding, m_transKeyViewData.bDisableSymbol,
					m_transKeyViewData.bResBtnSound,
					m_transKeyViewData.listenerType,
					m_transKeyViewData.leftRightMargin);
			m_curKeyPad.setKeypadActionListener(this);
			// Only keypad type 5 records its string table, in slot 0.
			m_transKeyViewData.transStringTable[0] = m_curKeyPad.transStringTable;
			m_keypadContainer.addView(m_curKeyPad);
		} else if (type == 6) {
			m_curKeyPad = new KeypadView(m_context,
					6,
					5,
					m_transKeyViewData.realDataLength,
					m_transKeyViewData.bSequential, m_line3Padding,
					m_topPadding, m_transKeyViewData.bDisableSymbol,
					m_transKeyViewData.bResBtnSound,
					m_transKeyViewData.listenerType,
					m_transKeyViewData.leftRightMargin);
			m_curKeyPad.setKeypadActionListener(this);
			m_keypadContainer.addView(m_curKeyPad);
		} else if (type == 7) {
			m_curKeyPad = new KeypadView(m_context,
					7,
					5,
					m_transKeyViewData.realDataLength,
					m_transKeyViewData.bSequential, m_line3Padding,
					m_topPadding, m_transKeyViewData.bDisableSymbol,
					m_transKeyViewData.bResBtnSound,
					m_transKeyViewData.listenerType,
					m_transKeyViewData.leftRightMargin);
			m_curKeyPad.setKeypadActionListener(this);
			m_keypadContainer.addView(m_curKeyPad);

		} else if (type == 8) {
			m_curKeyPad = new KeypadView(m_context,
					8,
					5,
					m_transKeyViewData.realDataLength,
					m_transKeyViewData.bSequential, m_line3Padding,
					m_topPadding, m_transKeyViewData.bDisableSymbol,
					m_transKeyViewData.bResBtnSound,
					m_transKeyViewData.listenerType,
					m_transKeyViewData.leftRightMargin);
			m_curKeyPad.setKeypadActionListener(this);
			m_keypadContainer.addView(m_curKeyPad);
		} else if (type == 9) {
			m_curKeyPad = new KeypadView(m_context,
					9,
					5,
					m_transKeyViewData.realDataLength,
					m_transKeyViewData.bSequential, m_line3Padding,
					m_topPadding, m_transKeyViewData.bDisableSymbol,
					m_transKeyViewData.bResBtnSound,
					m_transKeyViewData.listenerType,
					m_transKeyViewData.leftRightMargin);
			m_curKeyPad.setKeypadActionListener(this);
			m_keypadContainer.addView(m_curKeyPad);
		} else if (type == 4) {
			// 숫자 키패드
			m_curKeyPad = new KeypadView(m_context,
					4,
					2,
					m_transKeyViewData.realDataLength,
					m_transKeyViewData.bSequential,
					m_transKeyViewData.bResBtnSound,
					m_transKeyViewData.listenerType);
			m_curKeyPad.setKeypadActionListener(this);
			m_keypadContainer.removeAllViews();
			m_keypadContainer.addView(m_curKeyPad);
			return;
		}
		m_curKeyPad.setVisibility(View.VISIBLE);
		m_transKeyViewData.curKeypadIndex = m_curKeyPad.keyPadType;

	}

	/**
	 * Shows the caller's minimum-length message or a default built from minLength. The OK button
	 * has an empty handler, so it just closes the dialog.
	 */
	private void showMinMessageDialog() {
		String message = "";
		String defaultMsg = m_transKeyViewData.minLength + " 글자 이상 입력해 주세요.";
		if (m_transKeyViewData.strMinLengthMessage != null
				&& m_transKeyViewData.strMinLengthMessage.length() > 0)
			message = m_transKeyViewData.strMinLengthMessage;
		else
			message = defaultMsg;

		new AlertDialog.Builder(m_context).setTitle(message).setPositiveButton(
				"확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * Removes every row view, including the cursor, and drops all encrypted blocks and dummy
	 * characters. FetchComplete then restores the hint and hides the clear button.
	 */
	public void ClearAllData() {
		if (m_imageKeyContainer.getChildCount() > 0)
			m_imageKeyContainer.removeAllViews();

		m_transKeyViewData.cipherData = null;
		m_transKeyViewData.realDataLength = 0;
		m_transKeyViewData.dummyValues = "";
		FetchComplete();
	}

	/**
	 * Brings the hint, the clear button and the space key in line with the count: with no blocks
	 * the hint shows and the clear button hides, otherwise the reverse. It is called after most
	 * changes to the input.
	 */
	public void FetchComplete() {
		if (m_transKeyViewData.realDataLength == 0) {
			if (m_imageeditText != null)
				m_imageeditText.setHint(m_transKeyViewData.strHint);
			if (m_btnClearAll != null)
				m_btnClearAll.setVisibility(View.INVISIBLE);
		} else {
			if (m_imageeditText != null)
				m_imageeditText.setHint("");
			if (m_btnClearAll != null)
				m_btnClearAll.setVisibility(View.VISIBLE);
		}
		setSpaceKeyClickable();
	}

	public String GetUniqueID() {
		return ITranskeyCommon.GetUniqueID(m_context);
	}

	/**
	 * Shows the magnified key preview as two reused buttons inside m_containerZoom: a popup
	 * background (tag 0) and the key image over it (tag 1). Existing buttons are found by tag and
	 * made visible again, and new ones are added only when the container has fewer children.
	 */
	public void TouchZoomDown(int resourceId, Key key) {

		Button button = null;
		int x = key.iBallonX; // 키보드 중심값의 x 축
		int y = key.iBallonY; // 키보드 중심값의 y 축
		int index = key.iColumIndex; // 가로배열 순서값
		
		Drawable pop = null;
		
		if (m_curKeyPad.keyPadType == 4) {
			pop = m_dNumberPopup;
		} else {// QWERTY 키
			// QWERTY column 0 and column 10 use edge-aligned backgrounds so the popup stays inside
			// the screen.
			if (index == 0)
				pop = m_dLeftQuertyPopup;
			else if (index == 10)
				pop = m_dRightQuertyPopup;
			else
				pop = m_dMidQuertyPopup;
		}
		int childCount = m_containerZoom.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View v = m_containerZoom.getChildAt(i);
				Object o = v.getTag();
				if (o != null) {
					if (((Integer) o).intValue() == 0) {
						button = (Button) v;
						button.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		if (button == null) {
			button = new Button(m_context);
			button.setTag(Integer.valueOf(0));
		}

		if (pop == null)
			return;
		button.setBackgroundDrawable(pop);

		RelativeLayout.LayoutParams a = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		int iOrgWidth = pop.getIntrinsicWidth(), iOrgHeight = pop
				.getIntrinsicHeight();

		int iWidth = (int) (iOrgWidth * m_curKeyPad.getScaleRate());
		int iHeight = (int) (iOrgHeight * m_curKeyPad.getScaleRate());
		// Lifts the popup above the key: ballonY 500, height 100 and status bar 50 give y = 500 -
		// 80 - 50 = 370.
		y = y - (int) (iHeight * 0.8) - m_iStatusBarHeight;

		// Column 0 aligns with the key's left edge, column 10 with its right edge, and others are
		// centred: x 200 with width 80 gives 160.
		if (index == 0) {
			x = key.iLeft;
		} else if (index == 10) {
			x = key.iRight - iWidth;
		} else {
			x = (x - iWidth / 2);
		}
		
		// The number pad uses only the background, placed at the key's left edge and ballonY, and
		// skips the key-image button.
		if(m_curKeyPad.keyPadType == 4) {
			x = key.iLeft;
			y = key.iBallonY - m_iStatusBarHeight;
			
			a.width = iWidth;
			a.height = iHeight;
			a.setMargins(x, y, 0, 0);
			if (childCount == 0)
				m_containerZoom.addView(button, a);
			else
				button.setLayoutParams(a);
			return;
		} else {	
			a.width = iWidth;
			a.height = iHeight;
			a.setMargins(x, y, 0, 0);
			if (childCount == 0)
				m_containerZoom.addView(button, a);
			else
				button.setLayoutParams(a);
		}

		// 팝업 위에 표시할 키 이미지
		Button keyButton = null;
		childCount = m_containerZoom.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View v = m_containerZoom.getChildAt(i);
				Object o = v.getTag();
				if (o != null) {
					if (((Integer) o).intValue() == 1) {
						keyButton = (Button) v;
						keyButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		if (keyButton == null) {
			keyButton = new Button(m_context);
			keyButton.setTag(Integer.valueOf(1));
		}

		RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		pop = m_resources.getDrawable(resourceId);
		keyButton.setBackgroundDrawable(pop);

		iOrgWidth = pop.getIntrinsicWidth();
		iOrgHeight = pop.getIntrinsicHeight();

		int iKeyWidth = (int) (iOrgWidth * m_curKeyPad.getScaleRate());
		int iKeyHeight = (int) (iOrgHeight * m_curKeyPad.getScaleRate());

		mlp.width = iKeyWidth;
		mlp.height = iKeyHeight;
		// Centres the key image horizontally and uses the same offset from the top: a popup 80
		// wide with a 60-wide image gives 10 px on each edge.
		int addW = (iWidth - iKeyWidth) / 2;
		mlp.setMargins(x + addW, y + addW, 0, 0);
		// One child (only the background) means the key button is new and must be added.
		if (childCount == 1)
			m_containerZoom.addView(keyButton, mlp);
		else
			keyButton.setLayoutParams(mlp);
	}

	// popup 삭제
	public void TouchZoomUp() {
		int childCount = m_containerZoom.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = m_containerZoom.getChildAt(i);
			v.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Ends the session from outside: the cursor is removed and the state refreshed, then done() is
	 * sent when isFinish is true and cancel() otherwise.
	 */
	public void finishTransKey(boolean isFinish) {
		if (m_transKeyViewData.showCursor) {
			removeCursorView(m_imageKeyContainer);
		}
		FetchComplete();
		if (isFinish)
			handleClose(null);
		else
			handleCancel(null);
	}

	public byte[] getSecureKey() {
		return m_transkeyCipher.getSecureKey();
	}

	/**
	 * Measured once per instance, from the top of the window's visible frame. When that frame has
	 * a left offset and the top exceeds 50 px, zero is used instead.
	 */
	public void getStatusBarHeight() {
		if (m_isGetStatusBar)
			return;
		m_isGetStatusBar = true;
		Rect rectangle = new Rect();
		m_kWindow.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int statusBarHeight = rectangle.top;
		if (rectangle.left != 0) {
			if (statusBarHeight > 50) {
				statusBarHeight = 0;
			}
		}
		m_iStatusBarHeight = statusBarHeight;

	}

	// 정의된 xml layout 을 지정할경우 사용.
	public void init(Intent intent, int keyPadContainer, int editText,
			int keyScrollview, int imageKeyContainer, int btnClearAll,
			int containerZoom) {
		m_keypadContainer = (FrameLayout) ((Activity) m_context)
				.findViewById(keyPadContainer);
		m_imageeditText = (EditText) ((Activity) m_context)
				.findViewById(editText);
		m_imageKeyContainer = (LinearLayout) ((Activity) m_context)
				.findViewById(imageKeyContainer);
		m_keyscrollView = (HorizontalScrollView) ((Activity) m_context)
				.findViewById(keyScrollview);
		m_containerZoom = (RelativeLayout) ((Activity) m_context)
				.findViewById(containerZoom);
		m_btnClearAll = (ImageButton) ((Activity) m_context)
				.findViewById(btnClearAll);

		initSet(intent);
	}

	/**
	 * Same as the ID-based init, for views the caller already holds.
	 */
	public void init(Intent intent, FrameLayout frame, EditText tv,
			HorizontalScrollView scroview, LinearLayout linearLayout,
			ImageButton imagebutton, RelativeLayout relativeLayout) {
		m_keypadContainer = frame;
		m_imageeditText = tv;
		m_imageKeyContainer = linearLayout;
		m_keyscrollView = scroview;
		m_containerZoom = relativeLayout;
		m_btnClearAll = imagebutton;

		initSet(intent);
	}

	@Override
	public void onClick(View v) {

		// Acts only for the clear-all button and only when a listener is set. A toast or pending
		// mask is cancelled first so neither runs against the cleared row.
		if (listener != null && m_btnClearAll != null
				&& v.getId() == m_btnClearAll.getId()) {
			if (m_toast != null)
				m_toast.cancel();

			handler.removeCallbacks(threadTask);

			ClearAllData();
			// ClearAllData removes every child, including the cursor, so it is added back here.
			resumeCursor();
			FetchComplete();

			// 2 : 전체 삭제
			if (listenerEx != null)
				listenerEx.input(2);
		}
	}

	/**
	 * Called before a key press takes effect: records the status bar height, hides any earlier
	 * preview, and shows a new one unless the key is null or the input is full.
	 */
	public void onDrawPopup(Key key) {
		this.getStatusBarHeight();
		// 이전의 포퍼비화면 제거.
		TouchZoomUp();

		if (key == null)
			return;

		if (m_transKeyViewData.maxLength <= m_transKeyViewData.realDataLength) {
			return;
		}

		int keyCode = key.keyCode;
		String keyString = ITranskeyCommon.getImageName(m_curKeyPad.keyPadType, keyCode);
		int resIdx = m_resources.getIdentifier(keyString, "drawable",
				m_context.getPackageName());

		TouchZoomDown(resIdx, key);
	}

	/**
	 * Dispatches by key code: -6 shift, -5 done, -10 cancel, -8 backspace, -1 number toggle, -2
	 * symbols, -3 return to the previous keypad. Other codes are treated as characters, with space
	 * being -4. The resource sound and FetchComplete run after every branch except done and
	 * cancel.
	 */
	public void onKey(Key key) {
		int primaryCode = key.keyCode;

		if (primaryCode == -6) {// shift
			handleShift();
		} else if (primaryCode == -5) {// 입력 완료
			// A minimum of 0 turns the check off; below a positive minimum, done only shows the
			// dialog and the session continues.
			if (m_transKeyViewData.minLength > 0
					&& m_transKeyViewData.realDataLength < m_transKeyViewData.minLength) {
				showMinMessageDialog();
			} else {
				if (m_transKeyViewData.showCursor)
					removeCursorView(m_imageKeyContainer);
				handleClose(null);
			}
			playBtnEffectOnlyResSound(key);
			return;
		} else if (primaryCode == -10) {// 취소
			if (m_transKeyViewData.showCursor)
				removeCursorView(m_imageKeyContainer);
			handleCancel(null);
			return;
		} else if (primaryCode == -8) {// 백스페이스
			handleBackspace();
			if (listenerEx != null)
				listenerEx.input(1);

		} else if (primaryCode == -1) {// 확장숫자
			// When not in sequential mode, the current keypad type is built again. In sequential
			// mode, types 5 and 6 switch to 7, and 7 and 8 switch to 5.
			if (!m_transKeyViewData.bSequential) {
				primaryCode = m_curKeyPad.keyPadType;
				showKeypadEx(primaryCode);
			} else {
				if (m_curKeyPad.keyPadType == 5
						|| m_curKeyPad.keyPadType == 6) {
					showKeypadEx(7);
				} else if (m_curKeyPad.keyPadType == 7
						|| m_curKeyPad.keyPadType == 8) {
					showKeypadEx(5);
				}
			}
		} else if (primaryCode == -2) {// 확장심볼
			if (m_transKeyViewData.bDisableSymbol) {
				String disableMsg = null;
				if (m_transKeyViewData.bDisableSymbolMessage != null
						&& m_transKeyViewData.bDisableSymbolMessage.length() > 0)
					disableMsg = m_transKeyViewData.bDisableSymbolMessage;
				else
					disableMsg = "이 화면에서는 사용할 수 없는 키입니다.";
				new AlertDialog.Builder(m_context)
						.setTitle(disableMsg)
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			} else {

				// Saves the keypad being left so that -3 can return to it; pressing this key while
				// the symbol pad (9) is showing does nothing.
				if (m_curKeyPad.keyPadType != 9) {
					m_transKeyViewData.ckPrevKeypadType = m_curKeyPad.keyPadType;
					showKeypadEx(9);
				}
			}
		} else if (primaryCode == -3) {// 이전 키패드로 복귀
			// With no saved keypad, the return key goes to type 5.
			if (m_transKeyViewData.ckPrevKeypadType == 0)
				m_transKeyViewData.ckPrevKeypadType = 5;
			primaryCode = m_transKeyViewData.ckPrevKeypadType;
			showKeypadEx(primaryCode);
		} else {

			// A disabled space key returns early, skipping the sound and the FetchComplete
			// refresh.
			if (m_transKeyViewData.bDisableSpace
					&& primaryCode == -4) {
				return;
			}

			if (handleCharacter(key)) {
				if (listenerEx != null)
					listenerEx.input(0);
			}
		}
		playBtnEffectOnlyResSound(key);
		this.FetchComplete();

	}

	/**
	 * Removes the cursor pair, for example while the keypad is not active; resumeCursor adds it
	 * back.
	 */
	public void pauseCursor() {
		if (m_transKeyViewData.showCursor)
			removeCursorView(m_imageKeyContainer);
	}

	public void resumeCursor() {
		if (m_transKeyViewData.showCursor)
			addCursorView(m_imageKeyContainer, m_context);
	}

	/**
	 * Fills the result Intent. With input, it holds the cipher hex, dummy string, key, block
	 * count, a combined hex string (a fixed prefix, key hex and cipher hex), and an HMAC-SHA1 of
	 * the lowercased cipher hex keyed with the session key, put in front of that hex. With no
	 * input, the data extras are empty strings and length 0, but the key is still sent. The unique
	 * ID and its MAC are added in both cases when enabled.
	 */
	public void setIntentData(Intent data) {
		if (m_transKeyViewData.dummyValues.length() > 0) {
			String asHexStr = TransKeyCipher
					.asHexString(m_transKeyViewData.cipherData);
			data.putExtra("mTK_cipherData", asHexStr);
			data.putExtra("mTK_dummyData", m_transKeyViewData.dummyValues);
			data.putExtra("mTK_secureKey", m_transkeyCipher.getSecureKey());
			data.putExtra("mTK_dataLength", m_transKeyViewData.realDataLength);
			StringBuilder secureData = new StringBuilder();
			secureData.append("4d544b31"
					+ TransKeyCipher.asHexString(m_transkeyCipher
							.getSecureKey())
					+ TransKeyCipher
							.asHexString(m_transKeyViewData.cipherData));
			data.putExtra("mTK_secureData", secureData.toString());

			byte[] key = m_transkeyCipher.getSecureKey();
			byte[] buf = SSCrypto_HMACSHA1.getHmacSHA1(asHexStr.toLowerCase(),
					key, 16);

			String mac = TransKeyCipher.asHexString(buf);

			data.putExtra("mTK_cipherDataEx", mac + asHexStr);
			if (m_transKeyViewData.useUniqueId == 1) {
				String UniqueId = GetUniqueID();
				byte[] buf2 = SSCrypto_HMACSHA1.getHmacSHA1(
						UniqueId.toLowerCase(), key, 16);
				String mac2 = TransKeyCipher.asHexString(buf2);
				String mac2UniqueId = mac2 + UniqueId;
				data.putExtra("mTK_uniqueId", UniqueId);
				data.putExtra("mTK_uniqueIdEx", mac2UniqueId);
			}
		} else {
			data.putExtra("mTK_cipherData", "");
			data.putExtra("mTK_secureKey", m_transkeyCipher.getSecureKey());
			data.putExtra("mTK_dummyData", "");
			data.putExtra("mTK_dataLength", 0);
			data.putExtra("mTK_secureData", "");
			data.putExtra("mTK_cipherDataEx", "");
			if (m_transKeyViewData.useUniqueId == 1) {
				byte[] key = m_transkeyCipher.getSecureKey();
				String UniqueId = GetUniqueID();
				byte[] buf2 = SSCrypto_HMACSHA1.getHmacSHA1(
						UniqueId.toLowerCase(), key, 16);
				String mac2 = TransKeyCipher.asHexString(buf2);
				String mac2UniqueId = mac2 + UniqueId;
				data.putExtra("mTK_uniqueId", UniqueId);
				data.putExtra("mTK_uniqueIdEx", mac2UniqueId);
			}
		}
	}

	/**
	 * Replaces the hint and max-length message while running and refreshes the hint at once.
	 */
	public void setOption(String hint, String maxlength) {
		m_transKeyViewData.strHint = hint;
		m_transKeyViewData.strMaxLengthMessage = maxlength;
		FetchComplete();
	}

	/**
	 * Replaces the session key used for later blocks; blocks already stored stay encrypted under
	 * the earlier key.
	 */
	public void setSecureKey(byte[] key) {
		m_transkeyCipher.setSecureKey(key);
	}

	public void setTransKeyListener(ITransKeyActionListener listener) {
		this.listener = listener;
	}

	public void setTransKeyListenerEx(ITransKeyActionListenerEx listener) {
		this.listenerEx = listener;
	}

	/**
	 * Opens the keypad for a new entry: a session key is made if none exists, and any earlier
	 * input is cleared before the keypad of the requested type is built and the cursor is shown.
	 */
	public void showKeypad(int iKeypadType) {
		byte[] key = m_transkeyCipher.getSecureKey();
		if (key == null || key.length == 0) {
			m_transkeyCipher.generateSecureKey();
		}
		if (m_keypadContainer != null)
			m_keypadContainer.setVisibility(View.VISIBLE);
		if (m_curKeyPad != null)
			m_curKeyPad.setVisibility(View.VISIBLE);

		ClearAllData();

		// 표시할 키패드를 선택.
		showKeypadEx(iKeypadType);
		resumeCursor();
		this.FetchComplete();

	}

}
