/*
 * Collects key presses from a secure popup keypad shown through QuickAction. Each typed key is
 * kept only as an encrypted 16-byte block plus one random dummy character, and the user sees key
 * images or bullet glyphs instead of the text. A caller constructs the object, calls an init
 * overload to bind the edit text, scroller, image container and clear button and to read settings
 * from an Intent, and then calls showKeypad. KeypadViewPopover reports presses through onKey,
 * which routes them to backspace, shift, keypad switching, done, cancel or handleCharacter. All
 * input state lives in m_transKeyViewData, and results reach the listener as Intent extras built
 * by setIntentData.
 */
package com.quarira.transkey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Acts both as the click listener for the clear button and as the keypad action listener;
 * showKeypadEx registers it on every keypad it builds.
 */
public class TransKeyPopOver implements View.OnClickListener, IKeypadActionListener
{
	private final static String LOG_TAG = "TransKeyCtrl";
	
	/**
	 * Resource name of the masking image; it replaces revealed characters and also fills the
	 * invisible placeholder that follows the cursor.
	 */
	static String KEY_PRE_STRING_INPUT_PASSWORD = "transkey_input_password";
	/**
	 * Drawable-name prefixes that displayImage completes with an index: slot 0 for lowercase
	 * letters, 1 for uppercase, 2 for digits and columns 10 to 20, 3 for other symbols; slot 4
	 * repeats the slot 2 prefix.
	 */
	static String[] KEY_PRE_STRING_INPUT = { "transkey_input_eng_", "transkey_input_cap_", "transkey_input_key_", "transkey_input_sym_", "transkey_input_key_" };
	
	String plainTextBuf;
	String cipherTextBuf;
	String dummyTextBuf;
	
	ITransKeyActionListener listener;
	ITransKeyActionListenerEx listenerEx;

	private Context m_context;
	private LinearLayout m_imageKeyContainer;
	private EditText m_imageeditText;
	private HorizontalScrollView m_keyscrollView;
	

	private TransKeyCipher m_transkeyCipher;
	
	/**
	 * Together with threadTask this forms a single delayed masking job; addImage and addText
	 * cancel it and post it again for 2 seconds, while backspace, close, cancel and clear-all
	 * cancel it.
	 */
	private Handler handler = new Handler();
	private Runnable threadTask = new Runnable()
	{
		public void run()
		{
			ReplaceLastCharToAsterisk();
		}
	};
	/**
	 * Stays null until initSet runs, yet the dismiss listener and nearly every method read it, so
	 * an init overload must be called before showKeypad.
	 */
	private TransKeyViewData m_transKeyViewData = null;

	Resources m_resources;
	/**
	 * The scaledDensity of the display; initSet multiplies the padding extras by it and addText
	 * uses it for bullet margins.
	 */
	private float m_iScale;
	int m_iStatusBarHeight = 0;
	
	private SoundPool sound_pool;
	/**
	 * Stays 0 when no sound resource was found, and playBtnEffectOnlyResSound checks for 0 before
	 * playing.
	 */
	private int soundid;
	int m_line3Padding = 0;
	Toast m_toast = null;
	
	ImageButton m_btnClearAll = null;
	/**
	 * Set to true just before the code itself dismisses the popup, so onDismiss skips its
	 * minimum-length check; handleCancel also clears all data when it is true, and showKeypad
	 * resets it to false after showing.
	 */
	boolean m_callDismiss = false;

	private QuickAction m_quickAction;
	private KeypadViewPopover m_curKeyPad;

	/**
	 * Width settled by showKeypad; showKeypadEx(int) reuses it so that shift and keypad switches
	 * keep the popup the same size.
	 */
	private int m_PopupWidth = 0;
	
	private final String passwordChar = "\u2022";
	/**
	 * Fallback popup widths used when showKeypad gets width 0; the number keypad (type 4) uses the
	 * narrower one, and both are capped at 90% of the display width.
	 */
	private final int DEFAULT_DIALOG_QWERTY_WIDTH = 750;
	private final int DEFAULT_DIALOG_NUMBER_WIDTH = 300;

	
	/**
	 * Acts only for inputType 2 and 3, swapping the newest character view for the masking image.
	 * The cursor and its placeholder are removed first so that the last child really is a
	 * character, and the cursor is added back only if one was there. The method returns early when
	 * the container has no children left.
	 */
	final void ReplaceLastCharToAsterisk()
	{
		if(m_transKeyViewData.inputType == 2 || m_transKeyViewData.inputType == 3) 
		{
			boolean bCursor = false;
			if(m_transKeyViewData.showCursor) 
				bCursor = removeCursorView(m_imageKeyContainer);
			
			int nChildCount = m_imageKeyContainer.getChildCount();
			if(nChildCount <= 0) 
				return;
	
			m_imageKeyContainer.removeViewAt(nChildCount - 1);
	
			int resID = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName());
			
			Drawable drawable = m_context.getResources().getDrawable(resID);
			ImageView iv = new ImageView(m_context) {

				@Override
				protected void onDraw(Canvas canvas)
				{
					super.onDraw(canvas);
				}
			};
			if(m_transKeyViewData.editCharReduceRate > 0) {
				// Shrinks the image by the reduce rate and then applies the keypad's scale.
				// Example: reduce rate 20 and an intrinsic width of 40 give 40*80/100 = 32, which
				// is then multiplied by getEditCharScaleRate.
				int nIntrisicWidth = (int)((float)(drawable.getIntrinsicWidth() * (100-m_transKeyViewData.editCharReduceRate)) / 100.0f * m_curKeyPad.getEditCharScaleRate());
				int nIntrisicHeight = (int)((float)(drawable.getIntrinsicHeight() * (100-m_transKeyViewData.editCharReduceRate)) / 100.0f * m_curKeyPad.getEditCharScaleRate());
				iv.setLayoutParams(new LinearLayout.LayoutParams(nIntrisicWidth, nIntrisicHeight));
			}						
			// Build.VERSION.SDK is a string, so it is parsed to an integer; at API level 3 or
			// lower the view gets wrap-content size with a 7px top margin.
			if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
				LinearLayout.LayoutParams paramConvert = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramConvert.topMargin = 7;
				iv.setLayoutParams(paramConvert);
			}
			iv.setImageDrawable(drawable);
					
			m_imageKeyContainer.addView(iv);
			
			// The cursor comes back only if removeCursorView actually found one earlier, so this
			// method never adds a cursor that was not shown.
			if(m_transKeyViewData.showCursor && bCursor)
				addCursorView(m_imageKeyContainer, m_context);
		}
	}
	
	/**
	 * Appends a cursor as a pair: a 2px-wide, full-height CursorView followed by an invisible
	 * masking image. removeCursorView depends on this order, because it deletes the cursor
	 * together with the view right after it.
	 */
	private void addCursorView(LinearLayout imageKeyContainer, Context context)
	{
		CursorView cv = new CursorView(context);
		cv.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT));
		imageKeyContainer.addView(cv);
		
		int resID = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName());
		Drawable drawable = m_context.getResources().getDrawable(resID);
		ImageView iv = new ImageView(context);
		iv.setImageDrawable(drawable);
		if(m_transKeyViewData.editCharReduceRate > 0) {
			int nIntrisicWidth = (int)((float)(drawable.getIntrinsicWidth() * (100-m_transKeyViewData.editCharReduceRate)) / 100.0f * m_curKeyPad.getEditCharScaleRate());
			int nIntrisicHeight = (int)((float)(drawable.getIntrinsicHeight() * (100-m_transKeyViewData.editCharReduceRate)) / 100.0f * m_curKeyPad.getEditCharScaleRate());
			iv.setLayoutParams(new LinearLayout.LayoutParams(nIntrisicWidth, nIntrisicHeight));
		}						
		
		// INVISIBLE rather than GONE, so the placeholder still takes up one character's width
		// after the cursor.
		iv.setVisibility(View.INVISIBLE);
		imageKeyContainer.addView(iv);
	}
	
	/**
	 * Masks the previous character first, so that at most the newest key image is shown in clear.
	 * The drawable name comes from ITranskeyCommon.getImageName for the current keypad type and
	 * key code. The new image is then masked either at once or after the 2-second timer.
	 */
	private void addImage(Key key)
	{
		ReplaceLastCharToAsterisk();
		
		int keyCode = key.keyCode;
		String drawableName = ITranskeyCommon.getImageName(m_curKeyPad.keyPadType, keyCode);

		int resID = m_context.getResources().getIdentifier(drawableName, "drawable", m_context.getPackageName());
		Drawable drawable = m_context.getResources().getDrawable(resID);
		
		// For inputType 3 the real key image is never shown, not even briefly; the masking image
		// is used from the start.
		if(m_transKeyViewData.inputType == 3) {
			
			int asterisk = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName());			
			drawable = m_context.getResources().getDrawable(asterisk);
			
		} 
		
		// Removed after the first masking step, so the new image is appended after the last
		// character and not after the placeholder.
		if(m_transKeyViewData.showCursor) removeCursorView(m_imageKeyContainer);
		
		ImageView iv = new ImageView(m_context) {

			@Override
			protected void onDraw(Canvas canvas)
			{
				super.onDraw(canvas);
			}	
		};
		if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
			LinearLayout.LayoutParams paramConvert = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramConvert.topMargin = 7;
			iv.setLayoutParams(paramConvert);
		}

		if(m_transKeyViewData.editCharReduceRate > 0) {
			int nIntrisicWidth = (int)((float)(drawable.getIntrinsicWidth() * (100-m_transKeyViewData.editCharReduceRate)) / 100.0f * m_curKeyPad.getEditCharScaleRate());
			int nIntrisicHeight = (int)((float)(drawable.getIntrinsicHeight() * (100-m_transKeyViewData.editCharReduceRate)) / 100.0f * m_curKeyPad.getEditCharScaleRate());
			iv.setLayoutParams(new LinearLayout.LayoutParams(nIntrisicWidth, nIntrisicHeight));
		}						
		
		iv.setImageDrawable(drawable);
		m_imageKeyContainer.addView(iv);
		
		// With bInputImageDefaultAsterisk the new image is masked at once (this acts only for
		// types 2 and 3). Otherwise the pending job is replaced, so the 2-second delay always
		// counts from the newest key.
		if(m_transKeyViewData.bInputImageDefaultAsterisk) // setInputImageDefaultAsterisk = true
			ReplaceLastCharToAsterisk();
		else
		{
			handler.removeCallbacks(threadTask);
			handler.postDelayed(threadTask, 2000); // setInputImageDefaultAsterisk == false, 2초 후에  ReplaceLastCharToAsterisk  호출
		}
		
		// 커서 추가
		if(m_transKeyViewData.showCursor)  addCursorView(m_imageKeyContainer, m_context);
	}
	
	/**
	 * Used for inputType 1, the only value left after initSet clamps the type and handleCharacter
	 * routes 0, 2 and 3 to addImage. Each key appears as a black bullet TextView at the edit
	 * text's pixel size, and the cursor pair is moved behind it.
	 */
	private void addText(Key key)
	{
		if(m_transKeyViewData.showCursor)  removeCursorView(m_imageKeyContainer);  // 커서 제거		
		
		TextView tv = new TextView(m_context) {

			@Override
			protected void onDraw(Canvas canvas)
			{
				super.onDraw(canvas);
			}
		};
		tv.setText("•");
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_imageeditText.getTextSize());
		
		LinearLayout.LayoutParams paramConvert = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margin scales with density; for example, a scaledDensity of 2.0 gives a 6px gap
		// between bullets.
		paramConvert.rightMargin = (int)(3 * m_iScale);
		tv.setLayoutParams(paramConvert);
		m_imageKeyContainer.addView(tv);
		
		if(m_transKeyViewData.showCursor)  addCursorView(m_imageKeyContainer, m_context);  // 커서 추가
		
		if(!m_transKeyViewData.bInputImageDefaultAsterisk)
		{
			handler.removeCallbacks(threadTask);
			handler.postDelayed(threadTask, 2000); // setInputImageDefaultAsterisk == false, 2초 후에  ReplaceLastCharToAsterisk  호출
		}
	}

	/**
	 * nextInt(93) yields 0 to 92, so the result lies between 33 and 125, the printable ASCII range
	 * from '!' to '}'. handleCharacter appends one such character per stored key, which keeps
	 * dummyValues as long as realDataLength.
	 */
	private char createDummy(int realCode)
	{
		Random r = new SecureRandom();
		int rand = r.nextInt(93);
		return (char) (33 + rand);
	}
	
	/**
	 * Rebuilds the container from the stored cipher blocks. Each block is decrypted to recover the
	 * keypad row and column that handleCharacter wrote, and that is turned into a drawable name.
	 * For password types, every block except the last shows the masking image without being
	 * decrypted.
	 */
	private void displayImage()
	{
		byte[] chardata = new byte[16];
		byte[] datalock = null;
		if(m_transKeyViewData.realDataLength > 0) {
			for(int i=0; i < m_transKeyViewData.realDataLength; i++) {
				int resID = 0;
				
				// 비밀번호 입력은 마지막 글자만 이미지 표시
				if((m_transKeyViewData.inputType == 2 || m_transKeyViewData.inputType == 3) && i != m_transKeyViewData.realDataLength - 1) {
					resID = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName());
				} else {
					// Block i starts at byte i*16; for example, the third character (i = 2) is
					// read from offsets 32 to 47.
					System.arraycopy(m_transKeyViewData.cipherData, (i << 4), chardata, 0, 16);
					datalock = m_transkeyCipher.decryptData(chardata, 16);
					
					// Undoes the +1 that handleCharacter added. Example: keypad type 5 and keyCode
					// 3 are stored as 6 and 4, which decode to row 5 and col 3, so the lookup is
					// STRING_TABLE5[3]. Rows 0 to 3 leave value at 0.
					int row = datalock[0] - 1 ;
					int col = datalock[1] - 1 ;
					
					int value = 0;
					switch(row) {
						case 0: break;
						case 1: break;
						case 2: break;
						case 3: break;
						case 4:  value = KeypadViewPopover.STRING_TABLE4[col]; break;				
						case 5:  value = KeypadViewPopover.STRING_TABLE5[col]; break;
						case 6:  value = KeypadViewPopover.STRING_TABLE6[col]; break;
						case 7:  value = KeypadViewPopover.STRING_TABLE7[col]; break;
						case 8:  value = KeypadViewPopover.STRING_TABLE8[col]; break;
						case 9:  value = KeypadViewPopover.STRING_TABLE9[col]; break;
					}
					
					// The table entry is passed through TransKeyCipher.DEC_WORD to get the
					// character, which only chooses the image name here.
					char dec = (char)TransKeyCipher.DEC_WORD(value);
					
					String drawableName = null;
					// Letters map by their offset in the alphabet: 'c' gives 99-97 = 2, so
					// transkey_input_eng_2, and 'B' gives transkey_input_cap_1. Digits use the key
					// column instead of their value.
					if( Character.isLowerCase(dec) ) {
						int idx = (int)dec - 97;
						drawableName = KEY_PRE_STRING_INPUT[0]+idx;
					}else if( Character.isUpperCase(dec) ) {
						int idx = (int)dec - 65;
						drawableName = KEY_PRE_STRING_INPUT[1]+idx;
					}else if( Character.isDigit(dec) ) {
						drawableName = KEY_PRE_STRING_INPUT[2]+col;
					}else if( Character.isSpace(dec) ) {
						drawableName = "transkey_input_eng_26";
					}else{
						// For other characters, columns 10 to 20 use the key_ prefix, columns 21
						// and up shift down by 11 into the sym_ range (col 25 gives
						// transkey_input_sym_14), and columns below 10 use the column as it is.
						if(col >= 10 && col < 21) {
							drawableName = KEY_PRE_STRING_INPUT[2]+col;
						} else {
							int idx = col;
							if(col >= 21)   idx = col - 11;
							drawableName = KEY_PRE_STRING_INPUT[3]+idx;
						}
					}
					
					resID = m_context.getResources().getIdentifier(drawableName, "drawable", m_context.getPackageName());
				}
				
				Drawable drawable = m_context.getResources().getDrawable(resID);
				
				ImageView iv = new ImageView(m_context) {

					@Override
					protected void onDraw(Canvas canvas)
					{
						super.onDraw(canvas);
					}	
				};		
				
				if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
					LinearLayout.LayoutParams paramConvert = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					paramConvert.topMargin = 7;
					iv.setLayoutParams(paramConvert);
				}
				
				if(m_transKeyViewData.editCharReduceRate > 0) {
					int nIntrisicWidth = (int)((float)(drawable.getIntrinsicWidth() * (100-m_transKeyViewData.editCharReduceRate)) / 100.0f * m_curKeyPad.getEditCharScaleRate());
					int nIntrisicHeight = (int)((float)(drawable.getIntrinsicHeight() * (100-m_transKeyViewData.editCharReduceRate)) / 100.0f * m_curKeyPad.getEditCharScaleRate());
					iv.setLayoutParams(new LinearLayout.LayoutParams(nIntrisicWidth, nIntrisicHeight));
				}						
				
				iv.setImageDrawable(drawable);
				m_imageKeyContainer.addView(iv);
			}
		}
	}
	
	/**
	 * Draws one bullet for every dummy character, which matches the number of stored keys, and
	 * adds a single cursor pair at the end.
	 */
	private void displayText()
	{
		if(m_transKeyViewData.dummyValues.length() > 0) {
			for(int i=0; i < m_transKeyViewData.dummyValues.length(); i++) {
					TextView tv = new TextView(m_context) {

						@Override
						protected void onDraw(Canvas canvas)
						{
							super.onDraw(canvas);
						}
					};
		
					tv.setText("•");
					tv.setTextColor(Color.BLACK);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_imageeditText.getTextSize());
					
					LinearLayout.LayoutParams paramConvert = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					paramConvert.rightMargin = (int)(3 * m_iScale);
					tv.setLayoutParams(paramConvert);
					m_imageKeyContainer.addView(tv);
			}
			
			if(m_transKeyViewData.showCursor)  addCursorView(m_imageKeyContainer, m_context);  // 커서 추가			
		}
	}

	/**
	 * Cancels the pending masking job and takes the cursor pair off, so the last child removed is
	 * a character. The cursor is then added back and the view scrolled to the end. After that, one
	 * 16-byte block and one dummy character are trimmed; the stored data is left alone when
	 * dummyValues is already empty.
	 */
	private void handleBackspace()
	{
		handler.removeCallbacks(threadTask);
		if(m_transKeyViewData.showCursor) removeCursorView(m_imageKeyContainer);
		
		int chCount = m_imageKeyContainer.getChildCount();
		if(chCount <= 0) {
			if(chCount == 0) {
				if(m_transKeyViewData.showCursor) addCursorView(m_imageKeyContainer, m_context);  // 커서 추가				
			}
		} else {
			m_imageKeyContainer.removeViewAt(chCount - 1);
			if(m_transKeyViewData.showCursor) addCursorView(m_imageKeyContainer, m_context);  // 커서 추가
			
			setScroll();
		}
		if(m_transKeyViewData.dummyValues.length() > 0) {
			try {
				if(m_transKeyViewData.realDataLength > 1) {
					// Example: with realDataLength 3 the 48-byte buffer is copied into a new
					// 32-byte one and the length becomes 2; with length 1 the branch below resets
					// to null and 0.
					byte[] buf = new byte[((m_transKeyViewData.realDataLength - 1) << 4)];
					System.arraycopy(m_transKeyViewData.cipherData, 0, buf, 0, ((m_transKeyViewData.realDataLength - 1) << 4));
					m_transKeyViewData.cipherData = buf;
					m_transKeyViewData.realDataLength--;
				} else {
					m_transKeyViewData.cipherData = null;
					m_transKeyViewData.realDataLength = 0;
				}
			} catch (Exception e) {
				handleClose( e.getMessage() );
				e.printStackTrace();
				return;
			}
			
			m_transKeyViewData.dummyValues = m_transKeyViewData.dummyValues.substring(0, m_transKeyViewData.dummyValues.length() - 1);
		}
	}
	
	/**
	 * Builds the result Intent before any clearing, so the listener's cancel still receives the
	 * typed data. A non-empty error message adds mTK_error = 0 and the text. The data is wiped
	 * afterwards only when the dismissal came from the code.
	 */
	final void handleCancel(String errorMessage)
	{
		if(m_transKeyViewData.showCursor) removeCursorView(m_imageKeyContainer);

		handler.removeCallbacks(threadTask);
		
		if(listener != null)
		{
			Intent intent = new Intent();
			if(errorMessage != null && errorMessage.length() > 0) {
				intent.putExtra("mTK_error", 0);
				intent.putExtra("mTK_errorMessage", errorMessage);
			}
			setIntentData(intent);
			listener.cancel(intent);
		}
		
		if(m_callDismiss) {
			ClearAllData();
		}
	}
	
	/**
	 * Stores only keys with keyCode >= 0 or -4 (space). Any other code returns true without
	 * storing anything. It returns false when the maximum length is reached or encryption throws;
	 * otherwise it encrypts, appends the block and a dummy character, and draws the key.
	 */
	private boolean handleCharacter(Key key)
	{
		if(key.keyCode >= 0 || key.keyCode == -4) {
			int maxLength = m_transKeyViewData.maxLength;
			// A full field refuses the key: with maxLength 16 and 16 stored keys the 17th press is
			// dropped, and a toast appears only if a max-length message was supplied.
			if(maxLength <= m_transKeyViewData.realDataLength) {
				if(m_transKeyViewData.strMaxLengthMessage == null) return false;
				if(m_transKeyViewData.strMaxLengthMessage.length() == 0) return false;
				
				// Reuses one Toast, so repeated presses update a single message instead of
				// queueing new ones.
				if(m_toast != null) {
					m_toast.setText(m_transKeyViewData.strMaxLengthMessage);
				} else {
					m_toast = Toast.makeText(m_context, m_transKeyViewData.strMaxLengthMessage, Toast.LENGTH_LONG);
				}
				int offsetY = 0;
				// The y offset is minus one tenth of the keypad height (m_kProp.m_height / 10).
				offsetY -= (m_curKeyPad.m_kProp.m_height / 10);
				m_toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, offsetY);
				m_toast.show();
				return false;
			}
			
			// 데이터 암호화 시작
			byte[] dataLock = new byte[16];
			// Block layout: byte 0 is the keypad type + 1 and byte 1 is the keyCode + 1, with the
			// other 14 bytes zero. displayImage subtracts 1 from each to find the table row and
			// column.
			dataLock[0] = (byte)(m_curKeyPad.keyPadType + 1);
			dataLock[1] = (byte)(key.keyCode + 1);
			
			// Space is always written as table 6, index 37, whatever keypad is showing, so it
			// decodes as row 5, col 36.
			if(key.keyCode == -4) {
				dataLock[0] = 6; // 문자열 테이블 6
				dataLock[1] = (byte)(37); // 스페이스에 해당하는 인덱스
			}
			
			try {
				byte[] cBuf = m_transkeyCipher.encryptData(dataLock, 16);
				
				// Grows the buffer by exactly one block: with 2 keys stored, a new 48-byte array
				// receives the old 32 bytes and then the new 16 at offset 32.
				if(m_transKeyViewData.realDataLength > 0) {
					byte[] buf = new byte[((m_transKeyViewData.realDataLength + 1) << 4)];
					System.arraycopy(m_transKeyViewData.cipherData, 0, buf, 0, m_transKeyViewData.cipherData.length);
					System.arraycopy(cBuf, 0, buf, m_transKeyViewData.cipherData.length, cBuf.length);
					m_transKeyViewData.cipherData = buf;	
				} else {
					m_transKeyViewData.cipherData = cBuf;
				}
				
				m_transKeyViewData.realDataLength++;
			} catch (Exception e) {
				handleClose( e.getMessage() );
				e.printStackTrace();
				return false;
			}

			
			// 버튼 사운드
			playBtnEffectOnlyInternalSound(key);
			
			// dummy char 생성
			char dummy_char = createDummy(key.keyCode);
			// Appending here keeps dummyValues the same length as realDataLength; backspace and
			// ClearAllData keep the two in step.
			m_transKeyViewData.dummyValues += dummy_char;
			
			if(m_transKeyViewData.inputType == 0 || m_transKeyViewData.inputType == 2 || m_transKeyViewData.inputType == 3) {
				addImage(key);
			} else {
				addText(key);
			}
		}
		
		return true;
	}
	
	/**
	 * Used for completion and for encryption failures. It masks the last visible character,
	 * cancels the timer and hands the Intent from setIntentData to listener.done. The data is not
	 * cleared.
	 */
	private void handleClose(String errorMessage)
	{
		if(m_transKeyViewData.showCursor) removeCursorView(m_imageKeyContainer);

		// 마지막 글자 처리...
		ReplaceLastCharToAsterisk();

		handler.removeCallbacks(threadTask);
		
		if(listener != null)
		{
			Intent intent = new Intent();

			if(errorMessage != null && errorMessage.length() > 0) {
				intent.putExtra("mTK_error", 0);
				intent.putExtra("mTK_errorMessage", errorMessage);
			}
			setIntentData(intent);
			listener.done(intent);
		}
	}

	/**
	 * Swaps within the pairs 5/6 and 7/8 by rebuilding the keypad; for any other type shift is
	 * ignored.
	 */
	private void handleShift()
	{
		// 소문자/대문자 키패드 쌍 사이를 전환
		int kpType;
		switch(m_curKeyPad.keyPadType)
		{
		case 5:
			kpType = 6;
			break;
		case 6:
			kpType = 5;
			break;
		case 7:
			kpType = 8;
			break;
		case 8:
			kpType = 7;
			break;
		default:
			return;
		}

		showKeypadEx(kpType);
	}
	
	/**
	 * Reads every setting from Intent extras into a new TransKeyViewData, replacing bad values
	 * with defaults. It then prepares the cipher key, clears the display and optionally loads the
	 * button sound. The views from init must already be set, because ClearAllData uses them.
	 */
	private void initSet(Intent intent)
	{	
		m_transKeyViewData = new TransKeyViewData();
		


		// cryptType , algorithm
		int ckCryptType = intent.getIntExtra("mTK_cryptType", 0);
		// A crypt type other than 0 or 1 becomes 0. Type 0 generates a fresh key, while type 1
		// takes the caller's mTK_secureKey.
		if(ckCryptType != 0 && ckCryptType != 1) ckCryptType = 0;
		
		String algorithm = intent.getStringExtra("mTK_cryptAlgorithm");
		// Without an algorithm extra, the name "SEED" is passed to TransKeyCipher.
		if(algorithm == null) algorithm = "SEED";
		
		m_transkeyCipher = new TransKeyCipher(algorithm);
		if(ckCryptType == 0) {
			m_transkeyCipher.generateSecureKey();
		} else  {
			byte[] ckSecureKey = intent.getByteArrayExtra("mTK_secureKey");
			m_transkeyCipher.setSecureKey(ckSecureKey);
		}
		
		int ckKeypadType = intent.getIntExtra("mTK_keypadType", 5);
		int inputType = intent.getIntExtra("mTK_inputType", 0);
		int maxLength = intent.getIntExtra("mTK_maxLength", 16);
		int minLength = intent.getIntExtra("mTK_minLength", 0);
		
		String label = intent.getStringExtra("mTK_label");
		
		boolean bDisableSymbol = intent.getBooleanExtra("mTK_disableSymbol", false); // 특수문자 막기 사용 여부
		String ckDisableSymbolMsg = intent.getStringExtra("mTK_disableSymbolMessage"); // 특수문자를 사용할 수 없습니다. 메세지
		boolean bDisableSpace = intent.getBooleanExtra("mTK_disableSpace", false); // 공백값을 막기 사용 여부
		
		boolean ckSequencialKeypad = intent.getBooleanExtra("mTK_sequencialkey", false);
		
		boolean showCursor = intent.getBooleanExtra("mTK_showCursor", false); // 커서 사용 여부
		
		// A maxLength of 0 or less becomes 16, a negative minLength becomes 0, and an inputType
		// outside 0 to 3 becomes 0.
		maxLength = (maxLength <= 0) ? 16 : maxLength;
		minLength = (minLength < 0) ? 0 : minLength;
		inputType = (inputType == 0 || inputType == 1
				|| inputType == 2 || inputType == 3) ? inputType : 0;

		label = (label == null) ? "보안입력" : label;
		int uniqueId = intent.getIntExtra("mTK_uniqueId", 0);
		// Only 1 turns on the unique-id extras in setIntentData; every other value becomes 0.
		uniqueId = (uniqueId != 1 ) ? 0 : uniqueId; 
		
		// setHint, maxLengthMessage, minLengthMessage
		String hint = intent.getStringExtra("mTK_setHint");
		int nHintTextSize = intent.getIntExtra("mTK_setHintTextSize", 0);
		String maxLengthMessage = intent.getStringExtra("mTK_maxLengthMessage");
		String minLengthMessage = intent.getStringExtra("mTK_minLengthMessage");
		hint = (hint == null) ? "보안입력필드입니다." : hint;
		
		int re_line3Padding = intent.getIntExtra("mTK_SetKeypadMargin", 0);
		int re_topPadding = intent.getIntExtra("mTK_SetKeypadTopMargin", 0);
		// The paddings are multiplied by scaledDensity; for example, 10 at a density of 2.0
		// becomes 20px.
		re_line3Padding = (int)(re_line3Padding * m_iScale);
		re_topPadding = (int)(re_topPadding * m_iScale);
		
		int re_editCharReduceRate = intent.getIntExtra("mTK_SetEditCharReduceRate", 0);
		// A rate outside 0 to 100 becomes 0, which turns off image resizing because the sizing
		// code runs only for rates above 0.
		re_editCharReduceRate = (re_editCharReduceRate < 0 || re_editCharReduceRate > 100) ? 0 : re_editCharReduceRate;
		
		boolean bResButtonSound = intent.getBooleanExtra("mTK_PlayResButtonSound", false); // 리소스 버튼 사운드 사용 여부
		int buttonListenerType = intent.getIntExtra("mTK_ButtonEventListenerType", 0); // 버튼 리스너 type
		
		m_transKeyViewData.ckKeypadType = ckKeypadType;
		m_transKeyViewData.inputType = inputType;
		m_transKeyViewData.label = label;
		// The requested keypad type is also the starting value of curKeypadIndex.
		m_transKeyViewData.curKeypadIndex = ckKeypadType;
		m_transKeyViewData.maxLength = maxLength;
		m_transKeyViewData.minLength = minLength;
		m_transKeyViewData.useUniqueId = uniqueId;
		
		m_transKeyViewData.bDisableSymbol = bDisableSymbol;
		m_transKeyViewData.bDisableSpace = bDisableSpace;
		m_transKeyViewData.bSequential = ckSequencialKeypad;
		
		m_transKeyViewData.strHint = hint;
		m_transKeyViewData.hintSize = nHintTextSize;
		m_transKeyViewData.strMaxLengthMessage = maxLengthMessage;
		m_transKeyViewData.strMinLengthMessage = minLengthMessage;

		m_transKeyViewData.line3Padding = re_line3Padding;
		m_transKeyViewData.topPadding = re_topPadding;
		
		m_transKeyViewData.editCharReduceRate = re_editCharReduceRate;
		
		m_transKeyViewData.showCursor = showCursor;
		
		
		m_transKeyViewData.bDisableSymbolMessage = ckDisableSymbolMsg;
		m_transKeyViewData.bResBtnSound = bResButtonSound;
		m_transKeyViewData.listenerType = buttonListenerType;
		
		m_line3Padding = m_transKeyViewData.line3Padding;
		
		// Empties any views left from an earlier session, resets the data and updates the hint,
		// the clear button and the space key.
		ClearAllData();

		if(m_transKeyViewData.hintSize > 0) {
			// Applied only when the caller set a positive size, and interpreted in sp.
			m_imageeditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, m_transKeyViewData.hintSize);
		}
		
		if(m_transKeyViewData.dummyValues.length() > 0) {
			if(m_transKeyViewData.inputType == 0 || m_transKeyViewData.inputType == 2 || m_transKeyViewData.inputType == 3) {
				displayImage();
			} else {
				displayText();
			}
		}
		
		if(m_curKeyPad != null) {
			m_curKeyPad.setVisibility(View.INVISIBLE);
		}
		
		// The sound pool is created only when resource sounds are enabled; otherwise the system
		// click is used.
		if(m_transKeyViewData.bResBtnSound) {
			loadSound(m_context);
		}
	}
	
	/**
	 * Releases any earlier pool before creating a new one with up to 5 streams. The raw resource
	 * transkey_tock is loaded only if it exists, and soundid otherwise stays 0.
	 */
	private void loadSound(Context context) {
		if(sound_pool != null) sound_pool.release();
		soundid = 0;
		sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		
		int nResourceID = m_context.getResources().getIdentifier("transkey_tock", "raw", context.getPackageName());

		if(nResourceID != 0) {
			soundid = sound_pool.load(context, nResourceID, 1);
		}
	}
	
	/**
	 * Plays the system click only when resource sounds are off; together with
	 * playBtnEffectOnlyResSound this means only one kind of sound is used. handleCharacter calls
	 * it only for keys it stores.
	 */
	private void playBtnEffectOnlyInternalSound(Key key) {
		if(!m_transKeyViewData.bResBtnSound)
			key.playSoundEffect(SoundEffectConstants.CLICK);
	}
	
	/**
	 * onKey calls this after handling most keys, including done; it stays silent when no sound
	 * resource was loaded.
	 */
	private void playBtnEffectOnlyResSound(Key key) {
		if(m_transKeyViewData.bResBtnSound) {
			if(soundid != 0) {
				sound_pool.play(soundid, 1, 1, 0, 0, 1);
			}
		}
	}
	
	/**
	 * Finds the first CursorView and removes it together with the placeholder that addCursorView
	 * put after it. getChildAt returns null past the last index, which the null check covers. The
	 * loop stops after one removal so the indices stay valid, and the return value tells callers
	 * whether a cursor has to be put back.
	 */
	private boolean removeCursorView(LinearLayout imageKeyContainer)
	{
		int chCount = imageKeyContainer.getChildCount();
		
		View curView = null;
		View nextView = null;
		boolean bCursor = false;
		
		for(int i=0; i < chCount; i++)
		{
			curView = imageKeyContainer.getChildAt(i);
			nextView = imageKeyContainer.getChildAt(i+1);
			
			if(curView instanceof com.quarira.transkey.CursorView) {
				bCursor = true;
				imageKeyContainer.removeView(curView);
				if(nextView != null) imageKeyContainer.removeView(nextView);
				break;
			}
		}
		
		return bCursor;
	}
	
	/**
	 * Scrolls to the right end so the newest character and the cursor stay visible.
	 */
	final void setScroll()
	{
		m_keyscrollView.fullScroll(View.FOCUS_RIGHT);
	}
	
	/**
	 * The space key is disabled only when the stored length equals maxLength. Keypad type 4 is
	 * left clickable; the method has to run after every data change, which FetchComplete does.
	 */
	private void setSpaceKeyClickable()
	{
		// 이 메서드는 데이터가 변경 되었을 경우 호출하도록 한다.
		if(m_curKeyPad == null || m_transKeyViewData == null) return;
		
		if(m_curKeyPad.keyPadType != 4 && m_transKeyViewData.maxLength == m_transKeyViewData.realDataLength) { // maxlength 와 데이터 길이가 같으면 스페이스 키를 누를 수 없다.
			Key k = m_curKeyPad.getSpaceKey();
			if(k != null) k.setClickable(false);
		} else {
			Key k = m_curKeyPad.getSpaceKey();
			if(k != null) k.setClickable(true);
		}
	}
	
	private void showKeypadEx(int keypadType)
	{
		showKeypadEx(keypadType, m_PopupWidth);
	}

	/**
	 * Builds a new KeypadViewPopover on every call, passing the current length, the sequential
	 * flag, paddings, width, sound flag and listener type. Type 4 uses the shorter constructor
	 * without padding or symbol arguments. Types 4 and 5 store their transStringTable in slot 0.
	 * Finally the new keypad replaces the popup's only item.
	 */
	private void showKeypadEx(int keypadType, int nPopupWidth)
	{
		if(m_curKeyPad != null) {
			m_curKeyPad.setVisibility(View.INVISIBLE);
		}
		
		if(keypadType == 4) {
			m_curKeyPad = new KeypadViewPopover(m_context, 4, 2, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, nPopupWidth, m_transKeyViewData.bResBtnSound, m_transKeyViewData.listenerType);
			m_curKeyPad.setKeypadActionListener(this); 
			m_transKeyViewData.transStringTable[0] = m_curKeyPad.transStringTable;
		} else {
			if(keypadType == 5) {
				m_curKeyPad = new KeypadViewPopover(m_context, 5, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.topPadding, m_transKeyViewData.bDisableSymbol, nPopupWidth, m_transKeyViewData.bResBtnSound, m_transKeyViewData.listenerType);
				m_curKeyPad.setKeypadActionListener(this);
				m_transKeyViewData.transStringTable[0] = m_curKeyPad.transStringTable;
			} else if(keypadType == 6) {
				m_curKeyPad = new KeypadViewPopover(m_context, 6, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.topPadding, m_transKeyViewData.bDisableSymbol, nPopupWidth, m_transKeyViewData.bResBtnSound, m_transKeyViewData.listenerType);
				m_curKeyPad.setKeypadActionListener(this);
			} else if(keypadType == 7) {
				m_curKeyPad = new KeypadViewPopover(m_context, 7, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.topPadding, m_transKeyViewData.bDisableSymbol, nPopupWidth, m_transKeyViewData.bResBtnSound, m_transKeyViewData.listenerType);
				m_curKeyPad.setKeypadActionListener(this);
			} else if(keypadType == 8) {
				m_curKeyPad = new KeypadViewPopover(m_context, 8, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.topPadding, m_transKeyViewData.bDisableSymbol, nPopupWidth, m_transKeyViewData.bResBtnSound, m_transKeyViewData.listenerType);
				m_curKeyPad.setKeypadActionListener(this);
			} else if(keypadType == 9) {
				m_curKeyPad = new KeypadViewPopover(m_context, 9, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.topPadding, m_transKeyViewData.bDisableSymbol, nPopupWidth, m_transKeyViewData.bResBtnSound, m_transKeyViewData.listenerType);
				m_curKeyPad.setKeypadActionListener(this);
			}
			// Only the branch for types other than 4 forces the keypad visible and records it in
			// curKeypadIndex.
			m_curKeyPad.setVisibility(View.VISIBLE);
			m_transKeyViewData.curKeypadIndex = m_curKeyPad.keyPadType;
		}

		m_quickAction.removeAllActionItem();
    	m_quickAction.addActionItem(m_curKeyPad);
	}
	
	/**
	 * By default the title is built from minLength (for example, 6 gives "6 글자 이상 입력해 주세요."); a
	 * non-empty caller message replaces it. The OK button only closes the dialog.
	 */
	private void showMinMessageDialog() {
		String msg = 	m_transKeyViewData.minLength + " 글자 이상 입력해 주세요.";
		if(m_transKeyViewData.strMinLengthMessage != null && m_transKeyViewData.strMinLengthMessage.length() > 0) 
			msg = m_transKeyViewData.strMinLengthMessage;
		
		AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
		alert.setTitle(msg);
		alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		
		alert.show();
	}

	/**
	 * Reads scaledDensity and creates the QuickAction popup. Its dismiss listener handles
	 * dismissals the code did not start: if fewer than minLength keys are stored, it shows the
	 * message and reopens the same keypad type at the same width with the data kept; otherwise it
	 * treats the dismissal as a cancel.
	 */
	public TransKeyPopOver(Context context)
	{
		m_context = context;
		m_resources = m_context.getResources();
		m_iScale = context.getResources().getDisplayMetrics().scaledDensity;

		// Create our QuickAction
		m_quickAction = new QuickAction(context);
		m_quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			public void onDismiss() {
				if(m_callDismiss) return;
				
				if(m_transKeyViewData.minLength > 0 && 
				   m_transKeyViewData.realDataLength < m_transKeyViewData.minLength) {
					
					showMinMessageDialog();
					// The cursor is paused before reopening because showKeypad calls resumeCursor,
					// which would otherwise add a second cursor pair.
					pauseCursor();
					showKeypad(m_curKeyPad.keyPadType, m_PopupWidth, m_imageeditText, 0, 0, false);				
				} else {
					handleCancel(null);
				}
			}
		});
	}
	
	/**
	 * Resets cipherData, the length and dummyValues together and removes every view, so the stored
	 * data, the dummy string and the display stay consistent; FetchComplete then shows the hint
	 * again.
	 */
	public void ClearAllData()
	{
		if(m_imageKeyContainer.getChildCount() > 0)
			m_imageKeyContainer.removeAllViews();

		m_transKeyViewData.cipherData = null;
		m_transKeyViewData.realDataLength = 0;
		m_transKeyViewData.dummyValues = "";
		FetchComplete();
	}
	
	/**
	 * Syncs the UI with the stored length: it shows the hint and hides the clear button when
	 * empty, does the reverse otherwise, and updates the space key.
	 */
	public void FetchComplete() 
	{	
		if(m_transKeyViewData.realDataLength == 0) {
			if(m_imageeditText != null) m_imageeditText.setHint(m_transKeyViewData.strHint);
			if(m_btnClearAll != null) m_btnClearAll.setVisibility(View.INVISIBLE);
		} else {
			if(m_imageeditText != null) m_imageeditText.setHint("");
			if(m_btnClearAll != null) m_btnClearAll.setVisibility(View.VISIBLE);
		}
		
		setSpaceKeyClickable();
	}
	
	public String GetUniqueID()
	{
		return ITranskeyCommon.GetUniqueID(m_context);
	}
	
	/**
	 * Sets m_callDismiss before dismissing, so the dismiss listener neither reopens the keypad nor
	 * cancels a second time. It then reports done or cancel; cancel also clears the data because
	 * the flag is set.
	 */
	public void finishTransKey(boolean bFinish)
	{
		FetchComplete();
		
		m_callDismiss = true;
		m_quickAction.dismiss();
		
		if(bFinish) handleClose(null);
		else handleCancel(null);
	}
	
	public byte[] getSecureKey()
	{
		return m_transkeyCipher.getSecureKey();
	}
	
	/**
	 * The context passed to the constructor must be an Activity, because the views are looked up
	 * by id in it.
	 */
	public void init(Intent intent, int editTextId, int scrollViewId, int keyContainerId, int clearButtonId, int unusedId)
	{
		m_imageeditText = (EditText)((Activity)m_context).findViewById(editTextId);
		m_imageKeyContainer = (LinearLayout)((Activity)m_context).findViewById(keyContainerId);
		m_keyscrollView = (HorizontalScrollView)((Activity)m_context).findViewById(scrollViewId);
		m_btnClearAll = (ImageButton)((Activity)m_context).findViewById(clearButtonId);
		
		initSet(intent);
	}
	
	public void init(Intent intent, EditText editText, HorizontalScrollView imageKeyScroller, LinearLayout linearLayout, ImageButton clearBtn)
	{
		m_imageeditText = editText;
		m_imageKeyContainer = linearLayout;
		m_keyscrollView = imageKeyScroller;
		m_btnClearAll = clearBtn;
		
		initSet(intent);
	}
	
	public boolean isShowKeypad() {
		return m_quickAction.isShowing();
	}
	
	/**
	 * Reacts only to the clear button and only once a listener is set. It hides any toast, cancels
	 * the masking job, wipes all data, puts the cursor back and reports input(2).
	 */
	public void onClick(View v) 
	{
		if(listener != null && m_btnClearAll != null) {
			if(v.getId() == m_btnClearAll.getId()) {
				if(m_toast != null) {
					m_toast.cancel();
				}
				handler.removeCallbacks(threadTask);
				ClearAllData();
				
				resumeCursor();
				FetchComplete();
				
				if(listenerEx != null) listenerEx.input(2);
			}
		}
	}
	
	@Override
	public void onDrawPopup(Key key) {
		if(Global.debug) Log.d(LOG_TAG, "onDrawPopup");
	}

	/**
	 * Dispatches by key code: -8 backspace, -6 shift, -5 done, -10 cancel, -1 keypad switch, -3
	 * previous keypad, -2 symbol keypad, and anything else as a character. Done and cancel return
	 * early because the popup is closing, so FetchComplete is skipped for them.
	 */
	@Override
	public void onKey(Key key) {
		if (key.keyCode == -8) { // 삭제
			handleBackspace();
			if(listenerEx != null) listenerEx.input(1);
		} else if (key.keyCode == -6) { // 쉬프트
			handleShift();
		} else if (key.keyCode == -5) { // 입력 완료
			// If fewer than minLength keys are stored, done only shows the message and the popup
			// stays open.
			if(m_transKeyViewData.minLength > 0 && 
			   m_transKeyViewData.realDataLength < m_transKeyViewData.minLength) {
				
				showMinMessageDialog();
				return;			
			}
			
			if(m_transKeyViewData.showCursor) removeCursorView(m_imageKeyContainer);
			
			// The flag must be set before dismiss(), or the dismiss listener would also run its
			// cancel path.
			m_callDismiss = true;
			m_quickAction.dismiss();
			handleClose(null);
			
			playBtnEffectOnlyResSound(key);
			return;
		} else if (key.keyCode == -10) { // 입력 취소
			if(m_transKeyViewData.showCursor) removeCursorView(m_imageKeyContainer);
			
			m_callDismiss = true;
			m_quickAction.dismiss();
			handleCancel(null);
			return;
		} else if( key.keyCode == -1 ) { // 키패드 전환
			// Without sequential mode the current keypad type is rebuilt; in sequential mode types
			// 5 and 6 go to 7, types 7 and 8 go to 5, and other types are left as they are.
			if(!m_transKeyViewData.bSequential) {
				int nLastKeypad = m_curKeyPad.keyPadType;
				showKeypadEx(nLastKeypad);
			} else {
				if(m_curKeyPad.keyPadType == 5
						|| m_curKeyPad.keyPadType == 6 ) {
					showKeypadEx(7);
				} else if(m_curKeyPad.keyPadType == 7
					|| m_curKeyPad.keyPadType == 8 ) {
					showKeypadEx(5);
				}
			}
		} else if( key.keyCode == -3 ) { // 이전 키패드로 복귀
			// If no earlier keypad was recorded, the return key falls back to type 5.
			if(m_transKeyViewData.ckPrevKeypadType == 0) m_transKeyViewData.ckPrevKeypadType = 5;
			
			showKeypadEx(m_transKeyViewData.ckPrevKeypadType);
		} else if( key.keyCode == -2 ) { // 특수문자 키패드
			if(m_transKeyViewData.bDisableSymbol) {
				String msg = "이 화면에서는 사용할 수 없는 키입니다.";
				if(m_transKeyViewData.bDisableSymbolMessage != null && m_transKeyViewData.bDisableSymbolMessage.length() > 0)
					msg = m_transKeyViewData.bDisableSymbolMessage;
				
				AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
				alert.setTitle(msg);
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});	
				
				alert.show();
			} else {
				int kpType = 9;
				
				// The earlier type is remembered only when leaving another keypad, so -3 returns
				// there rather than to the symbol keypad itself.
				if(m_curKeyPad.keyPadType != kpType) {
					m_transKeyViewData.ckPrevKeypadType = m_curKeyPad.keyPadType;
					showKeypadEx(kpType);
				}
			}
		} else if(m_transKeyViewData.bDisableSpace && key.keyCode == -4) {
			return;
		} else {

			// input(0) is reported only when handleCharacter returns true; a full field or a
			// failed encryption sends nothing.
			if(handleCharacter(key)) {
				if(listenerEx != null) listenerEx.input(0);
			}
		}
		
		playBtnEffectOnlyResSound(key);
		
		FetchComplete();
	}
	
	public void pauseCursor()
	{
		if(m_transKeyViewData.showCursor) removeCursorView(m_imageKeyContainer);
	}
	
	public void resumeCursor()
	{
		if(m_transKeyViewData.showCursor) addCursorView(m_imageKeyContainer, m_context);
	}
	
	/**
	 * Fills the result extras. With data, it adds the hex cipher text, the dummy string, the key,
	 * the length and combined strings. With no data, the same keys get empty values or 0, but the
	 * secure key is still included. Example: two stored keys give 32 cipher bytes, 64 hex digits,
	 * mTK_dataLength 2 and a 2-character dummy string.
	 */
	public void setIntentData(Intent intent) 
	{
		if(m_transKeyViewData.dummyValues.length() > 0) {
			String ckCipherData = TransKeyCipher.asHexString(m_transKeyViewData.cipherData);
			intent.putExtra("mTK_cipherData", ckCipherData);
			
			String ckDummyData = m_transKeyViewData.dummyValues;
			intent.putExtra("mTK_dummyData", ckDummyData);
			
			byte[] ckSecureKey = m_transkeyCipher.getSecureKey();
			intent.putExtra("mTK_secureKey", ckSecureKey);

			int ckDataLength = m_transKeyViewData.realDataLength;
			intent.putExtra("mTK_dataLength", ckDataLength);
			
			// mTK_secureData joins a fixed hex prefix, the hex key and the hex cipher text in that
			// order.
			String ckSecureData = "4d544b31";
			ckSecureData += TransKeyCipher.asHexString(m_transkeyCipher.getSecureKey());
			ckSecureData += TransKeyCipher.asHexString(m_transKeyViewData.cipherData);
			
			intent.putExtra("mTK_secureData", ckSecureData);
			
			// mTK_cipherDataEx is the hex output of SSCrypto_HMACSHA1.getHmacSHA1 over the
			// lowercased hex cipher string with the secure key, followed by that cipher string.
			String ckHmac = TransKeyCipher.asHexString(SSCrypto_HMACSHA1.getHmacSHA1(ckCipherData.toLowerCase(), ckSecureKey, 16));
			intent.putExtra("mTK_cipherDataEx", ckHmac+ckCipherData);
			
			// When unique ids are on, the id is sent both alone and with the same kind of HMAC
			// prefix computed with the secure key.
			if(m_transKeyViewData.useUniqueId == 1) {
				String ckUniqueId = GetUniqueID();
				String ckHmac_UniqueId = TransKeyCipher.asHexString(SSCrypto_HMACSHA1.getHmacSHA1(ckUniqueId.toLowerCase(), ckSecureKey, 16));
				String ckUniqueIdEx = ckHmac_UniqueId + ckUniqueId;
				intent.putExtra("mTK_uniqueId", ckUniqueId);
				intent.putExtra("mTK_uniqueIdEx", ckUniqueIdEx);
			}
		} else {
			intent.putExtra("mTK_cipherData", "");
			
			byte[] ckSecureKey = m_transkeyCipher.getSecureKey();
			intent.putExtra("mTK_secureKey", ckSecureKey);
			
			intent.putExtra("mTK_dummyData", "");
			intent.putExtra("mTK_dataLength", 0);
			intent.putExtra("mTK_secureData", "");
			intent.putExtra("mTK_cipherDataEx", "");
			
			if(m_transKeyViewData.useUniqueId == 1) {
				byte[] ckSecureKeyBuf = m_transkeyCipher.getSecureKey();
				String ckUniqueId = GetUniqueID();
				String ckHmac_UniqueId = TransKeyCipher.asHexString(SSCrypto_HMACSHA1.getHmacSHA1(ckUniqueId.toLowerCase(), ckSecureKeyBuf, 16));
				String ckUniqueIdEx = ckHmac_UniqueId + ckUniqueId;
				intent.putExtra("mTK_uniqueId", ckUniqueId);
				intent.putExtra("mTK_uniqueIdEx", ckUniqueIdEx);
			}
		}
	}
	
	public void setSecureKey(byte[] ckSecureKey) 
	{
		m_transkeyCipher.setSecureKey(ckSecureKey);
	}
	
	public void setTransKeyListener(ITransKeyActionListener listener)
	{
		this.listener = listener;
	}
	
	public void setTransKeyListenerEx(ITransKeyActionListenerEx listenerEx)
	{
		this.listenerEx = listenerEx;
	}
	
	/**
	 * Makes sure a key exists and optionally clears data. It then works out the popup width and
	 * builds the keypad, adds the cursor and syncs the UI. Finally it sets the label and shows the
	 * popup under anchorView.
	 */
	public void showKeypad(int keypadType, int width, View anchorView, int xOffset, int animStyle, boolean bClearData)
	{
		// 보안키가 없으면 생성한다.
		byte[] ckSecureKey = m_transkeyCipher.getSecureKey();
		if(ckSecureKey == null || ckSecureKey.length == 0) {
			m_transkeyCipher.generateSecureKey();
		}
		
		if(m_curKeyPad != null)
			m_curKeyPad.setVisibility(View.VISIBLE);

		if(bClearData) ClearAllData();
		
		WindowManager windowManager = (WindowManager)m_context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		
		m_PopupWidth = width;
		
		int nDefaultWidth = DEFAULT_DIALOG_QWERTY_WIDTH;
		if(keypadType == 4) {
			nDefaultWidth = DEFAULT_DIALOG_NUMBER_WIDTH;
		}
		
		// A width of 0 means automatic. Example: on a 1080px display 90% is 972, so a QWERTY
		// keypad gets 750, while a 320px display gets 288.
		if(m_PopupWidth == 0) {
			int nMaxWidth = (int)(display.getWidth() * 0.9F);
			m_PopupWidth = nMaxWidth > nDefaultWidth ? nDefaultWidth : nMaxWidth;
		}
		
		showKeypadEx(keypadType, m_PopupWidth);
		resumeCursor();
		
		FetchComplete();
		
		// Only animation styles 1 to 5 are passed on; other values keep the popup's current style.
		if(animStyle > 0 && animStyle <= 5) m_quickAction.setAnimStyle(animStyle);
		
		// An unsupported keypad clears the data and returns without showing the popup.
		if(!m_curKeyPad.isSupported()) {
			ClearAllData();
			return;
		}
		// The label TextView is found by the resource name "label" inside the popup's root view.
		int viewId = m_resources.getIdentifier("label", "id", m_context.getPackageName());
		((TextView)m_quickAction.getRootView().findViewById(viewId)).setText(m_transKeyViewData.label);
		m_quickAction.show(anchorView, xOffset, m_PopupWidth);
		// Reset only after showing, so later dismissals the code did not start go through the
		// dismiss listener's minimum-length check.
		m_callDismiss = false;
	}
}
