/*
 * Collects a secret from an on-screen keypad inside a modal dialog and never keeps the typed
 * characters in plain form. Each accepted key becomes a 16-byte block: keypad type + 1 and key
 * code + 1, then zeros. TransKeyCipher encrypts the block and appends it to cipherData in the
 * shared TransKeyViewData. The screen shows only masking images or bullets, and a random printable
 * dummy character is recorded per key. The caller must call init before showKeypad, because
 * showKeypad, onCreate and onStart all read m_transkeyCipher and m_transKeyViewData. showKeypad
 * calls show(), which runs onCreate (layout and views) and onStart (keypad built by showKeypadEx);
 * onKey then routes each key, and handleClose or handleCancel hand an Intent filled by
 * setIntentData to ITransKeyActionListener.
 */
package com.quarira.transkey;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Receives clicks from the clear-all button through OnClickListener, and keypad events (onKey,
 * onDrawPopup) through IKeypadActionListener once showKeypadEx registers this dialog with each new
 * KeypadViewDialog.
 */
public class TransKeyDialog extends Dialog implements View.OnClickListener, IKeypadActionListener
{	
	/**
	 * Receives done or cancel together with the result Intent. onClick also ignores the clear-all
	 * button while this is null.
	 */
	ITransKeyActionListener listener;
	/**
	 * Optional secondary listener: input(0) after each stored character, input(1) after each
	 * backspace, input(2) after clear-all.
	 */
	ITransKeyActionListenerEx listenerEx;
	private static final String LOG_TAG = "TransKeyCtrl";
	private Context m_context;
	Resources m_resources;
	private KeypadViewDialog m_curKeyPad;
	/**
	 * Drawable name of the masking glyph. It replaces revealed characters, fills the invisible
	 * slot after the cursor, and is shown at once for inputType 3.
	 */
	static String KEY_PRE_STRING_INPUT_PASSWORD = "transkey_input_password";
	
	private EditText m_imageeditText;
	private LinearLayout m_imageKeyContainer;
	private HorizontalScrollView m_keyscrollView;
	
	private TransKeyCipher m_transkeyCipher;
	private TransKeyViewData m_transKeyViewData = null;

	String cipherTextBuf;
	String dummyTextBuf;
	String plainTextBuf;

	/**
	 * Bullet character used for every entered position in text mode (inputType 1).
	 */
	private final String passwordChar= "\u2022";
	/**
	 * scaledDensity captured in the constructor. It converts the intent's margin extras to pixels
	 * and sets the bullet spacing; for example, 2.0 turns a margin of 10 into 20 px.
	 */
	private float m_iScale;
	int m_iStatusBarHeight = 0;
	int m_line3Padding=0;
	
	
	/**
	 * Upper bounds on the automatic popup width when showKeypad receives 0: 300 for keypad type 4
	 * and 750 for every other type.
	 */
	private final int DEFAULT_DIALOG_QWERTY_WIDTH = 750;
	private final int DEFAULT_DIALOG_NUMBER_WIDTH = 300;

	/**
	 * Created only when bResBtnSound is set and released in onStop. A soundid of 0 means no click
	 * sound is ready, so playBtnEffectOnlyResSound stays silent.
	 */
	private SoundPool sound_pool; 
	private int soundid;

	public TransKeyDialog(Context context)
	{
		super(context);

		m_context = context;
		m_resources = context.getResources();
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
		m_iScale = dm.scaledDensity;
	
	}
	
	/**
	 * Posted 2000 ms after a character is drawn, unless masking is immediate, so the newest glyph
	 * is briefly readable. The length check skips masking when nothing is stored.
	 */
	private Runnable threadTask = new Runnable() {
        @Override
        public void run()
        {
        	if(m_transKeyViewData.realDataLength > 0) {
	    			ReplaceLastCharToAsterisk();
        	}
        }
    };     
    
	private Handler handler = new Handler();
    
    Toast m_toast= null;
    
    /**
     * Acts only for inputType 2 or 3 and swaps the container's last character view for the masking
     * image. When a cursor is shown, the container ends with the cursor and its invisible
     * placeholder, so both are taken off first to expose the character view and are re-added at
     * the end.
     */
    final void ReplaceLastCharToAsterisk() {
		if (m_transKeyViewData.inputType == 2 || 
				m_transKeyViewData.inputType == 3) {
			boolean reinsertCursor = false;
			if(m_transKeyViewData.showCursor == true) {
				reinsertCursor = removeCursorView(m_imageKeyContainer);
			}
			
			int count = m_imageKeyContainer.getChildCount();
			if (count <= 0) return ;
			
			m_imageKeyContainer.removeViewAt(count-1);

			int identifier = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName());
			Drawable drawable = m_context.getResources().getDrawable(identifier);
								
			// The subclass paints the canvas white before drawing the image, so each glyph sits on
			// a white background whatever the container shows.
			ImageView im = new ImageView(m_context) {
				protected void onDraw(Canvas canvas) {
					
					canvas.drawColor(0xFFffffff); 
					super.onDraw(canvas);
				}
			};
			
			// Shrinks the glyph by the reduce rate and then the keypad's scale: an intrinsic width
			// of 40 with rate 25 and scale 1.0 gives 40*75/100*1.0 = 30 px.
			if (m_transKeyViewData.editCharReduceRate > 0) {
				int w = (int)(drawable.getIntrinsicWidth() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f*m_curKeyPad.getEditCharScaleRate());
				int h = (int)(drawable.getIntrinsicHeight() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f*m_curKeyPad.getEditCharScaleRate());

				im.setLayoutParams(new LinearLayout.LayoutParams(w, h)); 
			}

			// Parses the legacy SDK string. On API level 3 or lower, WRAP_CONTENT params with a 7
			// px top margin are set; here that runs after the reduce-rate block and replaces its
			// size.
			if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = 7;
				im.setLayoutParams(lp);
			}

			im.setImageDrawable(drawable);
			m_imageKeyContainer.addView(im);
			
			// The cursor comes back only if removeCursorView actually found one, which keeps the
			// cursor-then-placeholder pair at the end of the container.
			if (m_transKeyViewData.showCursor == true && reinsertCursor) {
				addCursorView(m_imageKeyContainer, m_context);
			}
			

		}
    }

	/**
	 * 커서와 그 뒤의 보이지 않는 자리 표시 이미지를 제거한다.
	 *
	 * @return 커서가 제거되면 true
	 */
	private boolean removeCursorView(LinearLayout container) {
		// Finds the first CursorView and removes it along with the view right after it, which is
		// the placeholder added by addCursorView. getChildAt returns null past the last index, so
		// a cursor in the final slot is removed alone.
		int count = container.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = container.getChildAt(i);
			View next = container.getChildAt(i + 1);
			if (child instanceof CursorView) {
				// The following view was fetched before this removal, so it is removed by
				// reference and not by its shifted index.
				container.removeView(child);
				if (next != null)
					container.removeView(next);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Appends a CursorView 2 px wide and full height, then an invisible masking image sized like
	 * an entered character. The pair always goes at the end, which is what removeCursorView and
	 * ReplaceLastCharToAsterisk expect.
	 */
	private void addCursorView(LinearLayout container, Context context) {
		
		CursorView cursor = new CursorView(context);
		
		cursor.setLayoutParams(new LinearLayout.LayoutParams(2,LinearLayout.LayoutParams.FILL_PARENT)); 
		container.addView(cursor);
		
		int identifier = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName());
		Drawable drawable = m_context.getResources().getDrawable(identifier);
		
		ImageView temp = new ImageView(context);
		
		temp.setImageDrawable(drawable);

		if (m_transKeyViewData.editCharReduceRate > 0) {
			int w = (int)(drawable.getIntrinsicWidth() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f*m_curKeyPad.getEditCharScaleRate());
			int h = (int)(drawable.getIntrinsicHeight() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f*m_curKeyPad.getEditCharScaleRate());

			temp.setLayoutParams(new LinearLayout.LayoutParams(w, h)); 
		}

		// INVISIBLE still takes layout space, unlike GONE, so a character-wide slot stays reserved
		// after the cursor.
		temp.setVisibility(View.INVISIBLE);
		
		container.addView(temp);
	}
	
    /**
     * Draws one entered key in image mode. It first masks the previous character, then picks the
     * drawable that ITranskeyCommon.getImageName gives for this keypad type and key code;
     * inputType 3 always uses the masking glyph instead.
     */
    private void addImage(Key key) {
    	// Masking the previous character first means that, in inputType 2 or 3, at most the newest
    	// character is ever shown in clear.
    	ReplaceLastCharToAsterisk();
    	
		int value = key.keyCode;
		String imagePre = ITranskeyCommon.getImageName(m_curKeyPad.keyPadType, value);
		String imageName = imagePre;
		int identifier = m_context.getResources().getIdentifier(imageName, "drawable", m_context.getPackageName());

		Drawable drawable = m_context.getResources().getDrawable(identifier);

		if (m_transKeyViewData.inputType == 3) {
			int identifier1 = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName());
			drawable = m_context.getResources().getDrawable(identifier1);
		}
		
		// The cursor pair is taken off so the new glyph lands before it; it is appended again at
		// the end of this method.
		if(m_transKeyViewData.showCursor)
			removeCursorView(m_imageKeyContainer);
		
		ImageView im = new ImageView(m_context) {
			protected void onDraw(Canvas canvas) {
				
				canvas.drawColor(0xFFffffff); 
				super.onDraw(canvas);
			}
		};
		
		// Here the SDK block runs before the reduce-rate block, so on old API levels a non-zero
		// reduce rate replaces the 7 px margin params.
		if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = 7;
			im.setLayoutParams(lp);
		}
		
		if (m_transKeyViewData.editCharReduceRate > 0) {
			int w = (int)(drawable.getIntrinsicWidth() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f*m_curKeyPad.getEditCharScaleRate());
			int h = (int)(drawable.getIntrinsicHeight() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f*m_curKeyPad.getEditCharScaleRate());

			im.setLayoutParams(new LinearLayout.LayoutParams(w, h)); 
		}

		im.setImageDrawable(drawable);
		m_imageKeyContainer.addView(im);
		
		// With default-asterisk mode the new glyph is masked at once. Otherwise any pending mask
		// task is cancelled and a new one is posted, so quick typing restarts the 2 s delay and
		// only one task is ever queued.
		if(m_transKeyViewData.bInputImageDefaultAsterisk == true) {
			ReplaceLastCharToAsterisk();
		}  else {
        	handler.removeCallbacks(threadTask);
        	handler.postDelayed(threadTask, 2000);	
		}
		
		if(m_transKeyViewData.showCursor)
			addCursorView(m_imageKeyContainer, m_context);
	}
    
    /**
     * Text-mode counterpart of addImage. It adds a black bullet TextView in the EditText's pixel
     * text size, with a right margin of 3 scaled units, keeping the cursor pair at the end.
     */
    private void addText(Key key) {
		if(m_transKeyViewData.showCursor)
			removeCursorView(m_imageKeyContainer);
		
		TextView im= new TextView(m_context) {
			protected void onDraw(Canvas canvas) {

				canvas.drawColor(0xFFffffff); 
				super.onDraw(canvas);
			}
		};

		im.setText(passwordChar); 
		im.setTextColor(Color.BLACK);
		
		im.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_imageeditText.getTextSize());
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
		(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = (int)(3*m_iScale);
		im.setLayoutParams(lp);
		
		m_imageKeyContainer.addView(im);
		
		if(m_transKeyViewData.showCursor)
			addCursorView(m_imageKeyContainer, m_context);
        
        if(m_transKeyViewData.bInputImageDefaultAsterisk == false) {
        	handler.removeCallbacks(threadTask);
        	handler.postDelayed(threadTask, 2000);
        }
		
	}

	/**
	 * SecureRandom source for the dummy characters stored in dummyValues and returned as
	 * mTK_dummyData.
	 */
	private final Random m_dummyRandom = new SecureRandom();

	/**
	 * Returns a random character in 0x21..0x7D. nextInt(93) yields 0..92, and adding 33 gives
	 * 33..125, so the result is never a space or a control character.
	 */
	private char createDummy(int value) {
		return (char) (m_dummyRandom.nextInt(93) + 0x21);
	}
    

    /**
     * Rebuilds the image display from the stored blocks: block i is read at offset i*16. For
     * inputType 2 or 3 only the last block is decrypted and drawn as its real glyph, and earlier
     * positions get the masking image; for other types every block is decrypted.
     */
    private void displayImage() {
    	byte[] bytInfo = new byte[16];
    	
    	if(m_transKeyViewData.realDataLength > 0) {
			for (int i = 0; i < m_transKeyViewData.realDataLength; i++) {
				int identifier = -1;
				
				if(m_transKeyViewData.inputType == 2 ||
						m_transKeyViewData.inputType == 3) {
					if (i == m_transKeyViewData.realDataLength-1) {
						int start = i * 16;
						System.arraycopy(m_transKeyViewData.cipherData,
								start, bytInfo, 0, 16);
	
						byte[] plain = m_transkeyCipher.decryptData(bytInfo, 16);
						
						// Undoes the +1 applied in handleCharacter. A stored type byte of 6 gives
						// kp 5, and the space block (6, 37) gives kp 5 with key 36.
						int kp = plain[0] - 1;
						int key = plain[1] - 1;
						int m = 0;
	
						// Only keypad types 4 to 9 have a table; any other kp leaves m at 0 before
						// DEC_WORD.
						switch (kp) {
						case 4:
							m = KeypadViewDialog.STRING_TABLE4[key];
							break;
						case 5:
							m = KeypadViewDialog.STRING_TABLE5[key];
							break;
						case 6:
							m = KeypadViewDialog.STRING_TABLE6[key];
							break;
						case 7:
							m = KeypadViewDialog.STRING_TABLE7[key];
							break;
						case 8:
							m = KeypadViewDialog.STRING_TABLE8[key];
							break;
						case 9:
							m = KeypadViewDialog.STRING_TABLE9[key];
							break;
						}
	
						String name = KEY_PRE_STRING_INPUT[0];
	
						int ch = (char) TransKeyCipher.DEC_WORD(m);
	
						// The decoded character chooses the name. A lowercase or uppercase letter
						// becomes its offset from 'a' or 'A' (so 'c' gives prefix 0 plus "2"). A
						// digit uses the key index, a space uses a fixed name, and other keys are
						// symbols when the index is below 10 or at least 21 (21 and above shift
						// down by 11, so 23 becomes 12).
						if (Character.isLowerCase((char) ch)) {
							ch -= (int) 'a';
							name = TransKeyDialog.KEY_PRE_STRING_INPUT[0]
									+ ch;
						} else if (Character.isUpperCase((char) ch)) {
							ch -= (int) 'A';
							name = TransKeyDialog.KEY_PRE_STRING_INPUT[1]
									+ ch;
						} else if (Character.isDigit((char) ch)) {
							name = TransKeyDialog.KEY_PRE_STRING_INPUT[2] + key;
						} else if (Character.isSpace((char) ch)) {
							name = "transkey_input_eng_26";
						} else if (key < 10 || key >= 21) {
							if (key >= 21)
								key -= 11;
							name = TransKeyDialog.KEY_PRE_STRING_INPUT[3] + key;
						} else {
							name = TransKeyDialog.KEY_PRE_STRING_INPUT[2] + key;
						}
						
						identifier = m_context.getResources().getIdentifier(
								name, "drawable", m_context.getPackageName());
					} else {
						// Earlier positions stay masked in inputType 2 and 3; only the final one
						// is decrypted above.
						identifier = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName());
					}
				} else {
					// For inputType 0 and 1 every stored block is decrypted and drawn with its own
					// glyph.
					int start = i * 16;
					System.arraycopy(m_transKeyViewData.cipherData,
							start, bytInfo, 0, 16);

					byte[] plain = m_transkeyCipher.decryptData(bytInfo, 16);
					
					int kp = plain[0] - 1;
					int key = plain[1] - 1;
					int m = 0;

					switch (kp) {
					case 4:
						m = KeypadViewDialog.STRING_TABLE4[key];
						break;
					case 5:
						m = KeypadViewDialog.STRING_TABLE5[key];
						break;
					case 6:
						m = KeypadViewDialog.STRING_TABLE6[key];
						break;
					case 7:
						m = KeypadViewDialog.STRING_TABLE7[key];
						break;
					case 8:
						m = KeypadViewDialog.STRING_TABLE8[key];
						break;
					case 9:
						m = KeypadViewDialog.STRING_TABLE9[key];
						break;
					}

					String name = KEY_PRE_STRING_INPUT[0];

					int ch = (char) TransKeyCipher.DEC_WORD(m);
					
					if (Character.isLowerCase((char) ch)) {
						ch -= (int) 'a';
						name = TransKeyDialog.KEY_PRE_STRING_INPUT[0] + ch;
					} else if (Character.isUpperCase((char) ch)) {
						ch -= (int) 'A';
						name = TransKeyDialog.KEY_PRE_STRING_INPUT[1] + ch;
					} else if (Character.isDigit((char) ch)) {
						name = TransKeyDialog.KEY_PRE_STRING_INPUT[2] + key;
					} else if (Character.isSpace((char) ch)) {
						name = "transkey_input_eng_26";
					} else if (key < 10 || key >= 21) {
						if (key >= 21)
							key -= 11;
						name = TransKeyDialog.KEY_PRE_STRING_INPUT[3]  + key;
					} else {
						name = TransKeyDialog.KEY_PRE_STRING_INPUT[2] + key;
					}
					
					identifier = m_context.getResources().getIdentifier(
							name, "drawable", m_context.getPackageName());
				}
				
				Drawable drawable = m_context.getResources().getDrawable(identifier);
		
				ImageView im = new ImageView(m_context) {
					protected void onDraw(Canvas canvas) {
						
						canvas.drawColor(0xFFffffff); 
						super.onDraw(canvas);
					}
				};
				
				if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = 7;
					im.setLayoutParams(lp);
				}
				
				if (m_transKeyViewData.editCharReduceRate > 0) {
					int w = (int)(drawable.getIntrinsicWidth() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f*m_curKeyPad.getEditCharScaleRate());
					int h = (int)(drawable.getIntrinsicHeight() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f*m_curKeyPad.getEditCharScaleRate());

					im.setLayoutParams(new LinearLayout.LayoutParams(w, h)); 
				}
				
				im.setImageDrawable(drawable);
				m_imageKeyContainer.addView(im);

			}
		}
    }
    
    /**
     * Name prefixes indexed by character class; displayImage reads indices 0 to 3, and index 4
     * repeats the prefix at index 2.
     */
    static String KEY_PRE_STRING_INPUT[] = { "transkey_input_eng_", // 0
		"transkey_input_cap_", // 1
		"transkey_input_key_", // 2
		"transkey_input_sym_", // 3
		"transkey_input_key_"  // 4
	};

    /**
     * Ends input from outside the keypad. It marks the dismissal as self-issued before dismiss(),
     * so handleCancel clears the data. handleClose keeps the data and reports it through
     * listener.done.
     */
    public void finishTransKey(boolean isDone) {
		FetchComplete();
		m_callDismiss = true;
		this.dismiss();
		if(isDone) {
			handleClose(null);
		} else 
			handleCancel(null);
		
	}
    
	public byte[] getSecureKey() {
		return m_transkeyCipher.getSecureKey();
	}

	/**
	 * Must run before showKeypad; it creates the cipher and the view data that every later call
	 * reads.
	 */
	public void init(Intent i) {
		initSet(i);
	}

	/**
	 * Called from onCreate once initSetRes has bound the views. It re-applies the hint size, which
	 * initSet skips while the EditText is still null, and hides any old keypad until onStart shows
	 * one.
	 */
	public void initSetEx() {
		ClearAllData();
		
		if (m_transKeyViewData.hintSize > 0) {
			m_imageeditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, m_transKeyViewData.hintSize);
		} 
		
		// An empty dummy string is used here as the "nothing entered" test, the same one
		// setIntentData and handleBackspace use.
		if (m_transKeyViewData.dummyValues.length() > 0) {
			if (m_transKeyViewData.inputType == 0 ||
					m_transKeyViewData.inputType == 2 ||
					m_transKeyViewData.inputType == 3) {
				displayImage();
			} else {
				displayText();
			}
		}
		if(m_curKeyPad != null)
			m_curKeyPad.setVisibility(View.INVISIBLE);
		
		if(m_transKeyViewData.bResBtnSound)
			loadSound(m_context);
	}

    public boolean isShowKeypad() {
		return this.isShowing();
	}
    
    /**
     * Set by showKeypad. A value of 4 selects the number layout in onCreate and is the keypad type
     * onStart builds.
     */
    int mKeyType;
    /**
     * After the framework handling, the cursor pair is removed and the dismissal is marked as
     * self-issued, so handleCancel both reports cancel and clears the stored data.
     */
    @Override
	public void onBackPressed() {
    	super.onBackPressed();

    	if(m_transKeyViewData.showCursor == true) {
    		removeCursorView(m_imageKeyContainer);
    	}

		m_callDismiss = true;
		this.dismiss();

    	
    	handleCancel(null);
    	
	}
    
	/**
	 * Stays null when the layout has no "clearall" view; FetchComplete and onClick check for that.
	 */
	ImageButton m_btnClearAll= null;
	/**
	 * Clear-all path: it hides any max-length toast and drops the pending mask task, so no task
	 * acts on an emptied container. ClearAllData removes every view including the cursor, so
	 * resumeCursor adds it back.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (m_btnClearAll != null && v.getId() == m_btnClearAll.getId()) {
				if(m_toast != null)
					m_toast.cancel();
				
		    	handler.removeCallbacks(threadTask);
		    	
				ClearAllData();
				resumeCursor();
				FetchComplete();
				
				if (listenerEx != null) {
					listenerEx.input(2); // clear
				}
			}
		}
	}

    /**
     * The order matters: the title feature must be requested before setContentView, initSetRes
     * must bind views before initSetEx uses them, and the key check runs last for the case where
     * init left no usable key.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	
    		super.onCreate(savedInstanceState);
    		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		
    		if(mKeyType == 4)
    			setContentView(m_resources.getIdentifier("transkey_dialog_number_main", "layout", m_context.getPackageName()));
    		else
    			setContentView(m_resources.getIdentifier("transkey_dialog_main", "layout", m_context.getPackageName()));

    		int identifier = m_resources.getIdentifier("transkey_keypad_bg_not_boundary", "drawable", m_context.getPackageName());
    		
    		findViewById(m_resources.getIdentifier("mainlayout", "id", m_context.getPackageName())).setBackgroundResource(identifier);
    		
    		initSetRes();
    		initSetEx();
    		
        	////////// 세션키가 없으면 여기에서 생성한다.
    		byte[] tmpK = m_transkeyCipher.getSecureKey();
    		if(tmpK == null || tmpK.length == 0) {
    			m_transkeyCipher.generateSecureKey();
    		}
    		
    	}
    
    /**
     * Only logs, and only when Global.debug is set.
     */
    @Override
	public void onDrawPopup(Key key) {
    	if (Global.debug)
		Log.d(LOG_TAG, "onDrawPopup");
	}
    
	/**
	 * Looks up views by resource name. getIdentifier returns 0 for a missing name, so the clear
	 * button gets a click listener only when its id exists.
	 */
	private void initSetRes() {
		m_imageKeyContainer = (LinearLayout) this.findViewById(m_resources.getIdentifier("keylayout", "id", m_context.getPackageName()));
		m_imageeditText = (EditText) this.findViewById(m_resources.getIdentifier("entry","id", m_context.getPackageName()));
	
		m_keyscrollView = (HorizontalScrollView) this.findViewById(m_resources.getIdentifier("keyscroll", "id", m_context.getPackageName()));
		
		int idResID = m_resources.getIdentifier("clearall", "id", m_context.getPackageName());
		m_btnClearAll = (ImageButton) this.findViewById(idResID);
		
		if (idResID != 0)
			m_btnClearAll.setOnClickListener(this);
		
		keypadContainer = (FrameLayout)findViewById(m_resources.getIdentifier("keypadContainer", "id", m_context.getPackageName()));
	}
	
	/**
	 * Reads the caller's extras and normalises them. An unknown crypt mode becomes 0, and mode 0
	 * generates a new key while mode 1 takes mTK_secureKey. Other defaults: keypad type 5, input
	 * type 0 (anything outside 0..3 also becomes 0), max length 16 (also used when the value is 0
	 * or less), min length 0, and reduce rate 0 when outside 0..100.
	 */
	private void initSet(Intent intent)
	{	
		m_transKeyViewData = new TransKeyViewData();
		
		int cryptMode = intent.getIntExtra("mTK_cryptType", 0);
		if (cryptMode != 0 && cryptMode != 1)
		{
			cryptMode = 0;
		}
		
		String cryptAlgorithm = intent.getStringExtra("mTK_cryptAlgorithm");
		
		// Without an algorithm extra the cipher is built with the name "SEED".
		if (cryptAlgorithm == null)
			cryptAlgorithm = "SEED";
		m_transkeyCipher = new TransKeyCipher(cryptAlgorithm);

		if (cryptMode == 0) {
			m_transkeyCipher.generateSecureKey();
		} else {
			byte[] secureKey = intent.getByteArrayExtra("mTK_secureKey");
			m_transkeyCipher.setSecureKey(secureKey);
		}
		
		int keypadType = intent.getIntExtra("mTK_keypadType", 5);
		int inputType = intent.getIntExtra("mTK_inputType", 0);
		int maxLength = intent.getIntExtra("mTK_maxLength", 16);
		int minLength = intent.getIntExtra("mTK_minLength", 0);
		
		String mTK_label = intent.getStringExtra("mTK_label");
		boolean mTK_disableSymbol = intent.getBooleanExtra("mTK_disableSymbol", false);
		String mTK_disableSymbolMessage = intent.getStringExtra("mTK_disableSymbolMessage");
		boolean mTK_disableSpace = intent.getBooleanExtra("mTK_disableSpace", false);
		
		boolean mTK_sequencialkey = intent.getBooleanExtra("mTK_sequencialkey", false);
		boolean m_showCursor = intent.getBooleanExtra("mTK_showCursor", false);
		
		if(maxLength <= 0)
			maxLength = 16;
		
		if(minLength < 0)
			minLength = 0;
		
		if (inputType != 0 && inputType != 1 && inputType != 2 && inputType != 3) {
			inputType = 0;
		}
		
		
		// Falls back to a Korean caption when no label is passed.
		if (mTK_label == null) {
			mTK_label = "보안입력";
		}
		
		//ID 관련 셋팅
		int mTK_uniqueId = intent.getIntExtra("mTK_uniqueId", 0);
		
		// Unique-ID reporting is on only for the exact value 1.
		if (mTK_uniqueId != 1)
			mTK_uniqueId = 0;		

		//Hint 셋팅
		String mTK_setHint = intent.getStringExtra("mTK_setHint");
		int mTK_setHintTextSize = intent.getIntExtra("mTK_setHintTextSize", 0);
		String mTK_maxLengthMessage = intent.getStringExtra("mTK_maxLengthMessage");
		String mTK_minLengthMessage = intent.getStringExtra("mTK_minLengthMessage");
		
		if (mTK_setHint == null) {
			mTK_setHint = "보안입력필드입니다.";
		}
		
		int mTK_SetKeypadMargin = intent.getIntExtra("mTK_SetKeypadMargin", 0);
		int mTK_SetKeypadTopMargin = intent.getIntExtra("mTK_SetKeypadTopMargin", 0);
		
		// Margins arrive in density-independent units and are stored as pixels; a value of 8 with
		// scaledDensity 1.5 becomes 12.
		mTK_SetKeypadMargin = (int)(mTK_SetKeypadMargin*m_iScale);
		mTK_SetKeypadTopMargin = (int)(mTK_SetKeypadTopMargin*m_iScale);
		
		int mTK_SetEditCharReduceRate = intent.getIntExtra("mTK_SetEditCharReduceRate", 0);
		if(mTK_SetEditCharReduceRate < 0 || mTK_SetEditCharReduceRate > 100)
			mTK_SetEditCharReduceRate = 0;
		
		boolean mTK_PlayResButtonSound = intent.getBooleanExtra("mTK_PlayResButtonSound", false);
		int mTK_ButtonEventListenerType = intent.getIntExtra("mTK_ButtonEventListenerType", 0);

		// Both the checked type and the current index start at the requested keypad type.
		m_transKeyViewData.ckKeypadType = keypadType;
		m_transKeyViewData.inputType = inputType;
		m_transKeyViewData.label = mTK_label;
		m_transKeyViewData.curKeypadIndex = keypadType;
		m_transKeyViewData.maxLength = maxLength;
		m_transKeyViewData.minLength = minLength;
		m_transKeyViewData.useUniqueId = mTK_uniqueId;	
		m_transKeyViewData.bDisableSymbol = mTK_disableSymbol;			//특수문자 막을지 처리.
		m_transKeyViewData.bDisableSpace = mTK_disableSpace;
		m_transKeyViewData.bSequential = mTK_sequencialkey;
		m_transKeyViewData.strHint = mTK_setHint;
		m_transKeyViewData.hintSize = mTK_setHintTextSize;
		m_transKeyViewData.strMaxLengthMessage = mTK_maxLengthMessage;
		m_transKeyViewData.strMinLengthMessage = mTK_minLengthMessage;

		m_transKeyViewData.line3Padding = mTK_SetKeypadMargin;
		m_transKeyViewData.topPadding = mTK_SetKeypadTopMargin;
		m_transKeyViewData.editCharReduceRate = mTK_SetEditCharReduceRate;
		
		m_transKeyViewData.showCursor = m_showCursor; 
		m_transKeyViewData.bDisableSymbolMessage = mTK_disableSymbolMessage;

		m_transKeyViewData.bResBtnSound = mTK_PlayResButtonSound;
		m_transKeyViewData.listenerType = mTK_ButtonEventListenerType;
		
		// Copied into the field that showKeypadEx passes to every non-numeric KeypadViewDialog.
		m_line3Padding = m_transKeyViewData.line3Padding;

		// On a first call the EditText is still null because onCreate has not bound the views, so
		// only the data is reset here and initSetEx applies the hint size later.
		ClearAllData();
		if (m_transKeyViewData.hintSize > 0 && m_imageeditText != null) {
			m_imageeditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, m_transKeyViewData.hintSize);
		} 
		
		if (m_transKeyViewData.dummyValues.length() > 0) {
			if (m_transKeyViewData.inputType == 0 ||
					m_transKeyViewData.inputType == 2 ||
					m_transKeyViewData.inputType == 3) {
				displayImage();
			} else {
				displayText();
			}
		}
		if(m_curKeyPad != null)
			m_curKeyPad.setVisibility(View.INVISIBLE);
		if(m_transKeyViewData.bResBtnSound)
			loadSound(m_context);
		
	}

	/**
	 * Host frame for the active keypad; showKeypadEx empties it and adds the new keypad each time.
	 */
	private FrameLayout keypadContainer;
	
	/**
	 * Runs each time the dialog is shown. It reloads the sound after onStop released it, resets
	 * all data so each show starts empty, and builds the keypad. The outer width is the keypad
	 * width plus twice dialog_out_margin (600 and 10 give 620), or the popup width when the keypad
	 * reports no width.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (m_transKeyViewData.bResBtnSound && sound_pool == null)
			loadSound(m_context);
		
		if(m_curKeyPad != null)
			m_curKeyPad.setVisibility(View.VISIBLE);
		ClearAllData();		
		showKeypadEx(mKeyType, m_PopupWidth);
		
		int widthKey = (int) m_curKeyPad.getKeypadWidth();
		
		if(widthKey >  0) {
			int marginOut = (int)m_resources.getDimension(m_resources.getIdentifier("dialog_out_margin", "dimen", m_context.getPackageName()));
			findViewById(m_resources.getIdentifier("mainlayout_out", "id", m_context.getPackageName())).setLayoutParams(
					new FrameLayout.LayoutParams(widthKey+(marginOut <<1), FrameLayout.LayoutParams.WRAP_CONTENT));
			
		} else {
			findViewById(m_resources.getIdentifier("mainlayout_out", "id", m_context.getPackageName())).setLayoutParams(
					new FrameLayout.LayoutParams(m_PopupWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		
		
		TextView txtCaption = ((TextView)findViewById(m_resources.getIdentifier("label", "id", m_context.getPackageName())));
		txtCaption.setText(m_transKeyViewData.label);
		
		// The container was just emptied by ClearAllData, so this adds the one cursor pair for an
		// empty entry.
		resumeCursor();
		FetchComplete();
		
		if(m_curKeyPad.isSupported() == false)
			ClearAllData();
		
	}

	/**
	 * Fills the result Intent. With data present it adds the cipher hex, the dummy string, the raw
	 * key, the count, and mTK_secureData built as a fixed hex prefix, then the key hex, then the
	 * cipher hex. mTK_cipherDataEx is the hex of getHmacSHA1 over the lowercased cipher hex with
	 * the secure key, followed by the cipher hex.
	 */
	public void setIntentData(Intent intent) {

		if (m_transKeyViewData.dummyValues.length() > 0) {
			String strCurrnetKE = TransKeyCipher.asHexString(m_transKeyViewData.cipherData);
    		intent.putExtra("mTK_cipherData", strCurrnetKE);
    		intent.putExtra("mTK_dummyData", m_transKeyViewData.dummyValues);
    		intent.putExtra("mTK_secureKey", m_transkeyCipher.getSecureKey());
    		intent.putExtra("mTK_dataLength", m_transKeyViewData.realDataLength);
    		intent.putExtra("mTK_secureData", "4d544b31" + TransKeyCipher.asHexString(m_transkeyCipher.getSecureKey()) + TransKeyCipher.asHexString(m_transKeyViewData.cipherData));
    		
    		final byte[] key = m_transkeyCipher.getSecureKey();
    		String m_hmac = strCurrnetKE;
    		m_hmac = TransKeyCipher.asHexString(SSCrypto_HMACSHA1.getHmacSHA1(m_hmac.toLowerCase(), key, 16));
			m_hmac = m_hmac + strCurrnetKE;
			intent.putExtra("mTK_cipherDataEx", m_hmac);
			
			// With unique IDs enabled, the device ID from GetUniqueID is sent both plain and with
			// its getHmacSHA1 hex in front, built the same way as the cipher value.
			if(m_transKeyViewData.useUniqueId == 1) {
				String cuID = GetUniqueID();
				m_hmac = cuID;
				m_hmac = TransKeyCipher.asHexString(SSCrypto_HMACSHA1.getHmacSHA1(m_hmac.toLowerCase(), key, 16));
				String m_huniquedataEx = m_hmac + cuID;
				
				intent.putExtra("mTK_uniqueId", cuID);
				intent.putExtra("mTK_uniqueIdEx", m_huniquedataEx);
				}
    	} else {
    		// With no input, every data extra is empty or 0, but the secure key is still included.
    		intent.putExtra("mTK_cipherData", "");
    		intent.putExtra("mTK_secureKey", m_transkeyCipher.getSecureKey());
    		intent.putExtra("mTK_dummyData", "");
    		intent.putExtra("mTK_dataLength", 0);
    		intent.putExtra("mTK_secureData", "");
    		intent.putExtra("mTK_cipherDataEx", "");

			if (m_transKeyViewData.useUniqueId == 1) {
	            byte[] key = m_transkeyCipher.getSecureKey();
	            
	            String cuID = GetUniqueID();
				String m_hmac = cuID;
				m_hmac = TransKeyCipher.asHexString(SSCrypto_HMACSHA1.getHmacSHA1(m_hmac.toLowerCase(), key, 16));
				String m_huniquedataEx = m_hmac + cuID;
				
				intent.putExtra("mTK_uniqueId", cuID);
				intent.putExtra("mTK_uniqueIdEx", m_huniquedataEx);
			}
    	}
	}

	/**
	 * Releases the sound pool and resets soundid, so playBtnEffectOnlyResSound stays silent until
	 * onStart loads it again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (sound_pool != null) {
			sound_pool.release();
			sound_pool = null;
			soundid = 0;
		}
		
	}

	/**
	 * pauseCursor and resumeCursor only act when showCursor is set. resumeCursor appends without
	 * checking, so it should follow a removal or an empty container.
	 */
	public void pauseCursor() {
		if(m_transKeyViewData.showCursor == true)
			removeCursorView(m_imageKeyContainer);
	}
	
	public void resumeCursor() {
		if(m_transKeyViewData.showCursor == true)
			addCursorView(m_imageKeyContainer, m_context);
	}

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
	 * A value of 0 means no width was chosen, and showKeypad then derives one from the display.
	 */
	private int m_PopupWidth = 0;
	/**
	 * Makes sure a key exists and records type and width before show(), because onCreate and
	 * onStart read them. With width 0 it uses the smaller of 90% of the display width and the cap:
	 * 1080 px gives 972, capped to 750 (qwerty) or 300 (number).
	 */
	public void showKeypad(int iKeyType, int iWidth) {

		byte[] tmpK = m_transkeyCipher.getSecureKey();
		if(tmpK == null || tmpK.length == 0) {
			m_transkeyCipher.generateSecureKey();
		}
		
		Display display = ((WindowManager)m_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		mKeyType = iKeyType;
		m_PopupWidth = iWidth;

		int widthSet;
		if(mKeyType == 4)
			widthSet = DEFAULT_DIALOG_NUMBER_WIDTH;
		else
			widthSet = DEFAULT_DIALOG_QWERTY_WIDTH;
			
		if(m_PopupWidth == 0) {
			int tmpPop = (int)(display.getWidth() * 0.9f);
			m_PopupWidth = tmpPop <= widthSet ? tmpPop : widthSet;
		}
		
		this.show();
		
		m_callDismiss = false;
	}
	
	/**
	 * Set just before every dismiss this class issues itself. handleCancel clears stored data only
	 * when it is set, and showKeypad resets it after show().
	 */
	private boolean m_callDismiss = false;
	
	/**
	 * Dispatches on key code: -8 backspace, -6 shift, -5 done, -10 cancel, -1 rebuilds or rotates
	 * the keypad, -2 symbol keypad 9, -3 back to the previous keypad, and anything else goes to
	 * handleCharacter. Done and cancel return early, so only the other paths reach the final sound
	 * and FetchComplete.
	 */
	@Override
	public void onKey(Key key) {
		
		if (key.keyCode == -8) {
			handleBackspace();
			
			if(listenerEx != null)
				listenerEx.input(1);
		}
		else if (key.keyCode == -6) {
			handleShift();
		}
		else if (key.keyCode == -5) {
			// Done is refused below the minimum: with minLength 4 and 3 entered, the message
			// appears and the dialog stays open.
			if (m_transKeyViewData.minLength > 0 && m_transKeyViewData.realDataLength < m_transKeyViewData.minLength) {
				showMinMessageDialog();
				return;
			}
				
			
			if(m_transKeyViewData.showCursor == true) {
				removeCursorView(m_imageKeyContainer);
			}

			m_callDismiss = true;
			this.dismiss();

			handleClose(null);
			playBtnEffectOnlyResSound(key);
			return;
		}
		else if (key.keyCode == -10) {
			if(m_transKeyViewData.showCursor == true) {
				removeCursorView(m_imageKeyContainer);
			}
			
			m_callDismiss = true;
			this.dismiss();

			handleCancel(null);
			return;
		}
		else if (key.keyCode == -1) {
			// Without sequential mode the current type is rebuilt as it is. With it, types 5 and 6
			// go to 7, and 7 and 8 go to 5.
			if (!m_transKeyViewData.bSequential) {
				showKeypadEx(m_curKeyPad.keyPadType);
			} else if(m_curKeyPad.keyPadType == 5 || m_curKeyPad.keyPadType == 6) {
				showKeypadEx(7);
			} else if(m_curKeyPad.keyPadType == 7 || m_curKeyPad.keyPadType == 8) {
				showKeypadEx(5);
			}
		} else if (key.keyCode == -2) {
			if (m_transKeyViewData.bDisableSymbol) {
				String strMsg = "이 화면에서는 사용할 수 없는 키입니다.";
				if (m_transKeyViewData.bDisableSymbolMessage != null &&
						m_transKeyViewData.bDisableSymbolMessage.length() > 0)
					strMsg = m_transKeyViewData.bDisableSymbolMessage;
				
				// Shows the custom message when one is set, otherwise a Korean default, with a
				// single dismiss button.
				new AlertDialog.Builder(m_context).setTitle(strMsg)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} ).show();
			} else if (m_curKeyPad.keyPadType != 9) {
				// Remembers the current type so -3 can return to it from the symbol keypad.
				m_transKeyViewData.ckPrevKeypadType = m_curKeyPad.keyPadType;
				showKeypadEx(9);
			}
		} else if (key.keyCode == -3) {
			// 0 means no previous type was recorded, so type 5 is used.
			if (m_transKeyViewData.ckPrevKeypadType == 0)
				m_transKeyViewData.ckPrevKeypadType = 5;
			showKeypadEx(m_transKeyViewData.ckPrevKeypadType);
		}
		else {
			// -4 is the space key. When space is disabled the key is dropped with no sound and no
			// FetchComplete.
			if (m_transKeyViewData.bDisableSpace && key.keyCode == -4) 
				return;
			
			boolean bAddKeyPad = false;
			bAddKeyPad = handleCharacter(key);
			if (bAddKeyPad) {
				if(listenerEx != null)
					listenerEx.input(0);
			}

		}
		
		playBtnEffectOnlyResSound(key);
		
		FetchComplete();
	}
    
	/**
	 * The view's own click sound, played only when the resource sound is off, so a keypress never
	 * plays both.
	 */
	private void playBtnEffectOnlyInternalSound(Key key) {
		if (m_transKeyViewData.bResBtnSound == false)
			key.playSoundEffect(0);
	}
	
	private void playBtnEffectOnlyResSound(Key key) {
		if (m_transKeyViewData.bResBtnSound && soundid != 0)
			sound_pool.play(soundid, 1, 1, 0, 0, 1);
	}

	/**
	 * Releases any earlier pool before creating one with 5 streams on the music stream. If the raw
	 * resource "transkey_tock" is missing, soundid keeps its previous value.
	 */
	private void loadSound(Context ctx) {
		if (sound_pool != null)
			sound_pool.release();
		sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		int resID = m_context.getResources().getIdentifier("transkey_tock", "raw", ctx.getPackageName());
		if (resID != 0)
			soundid = sound_pool.load(ctx, resID, 1);
	}
	
	/**
	 * SHIFT 키를 처리한다.
	 */
	private void handleShift() {
		// Toggles between the paired types 5/6 and 7/8; every other type is left unchanged.
		int kp;
		
		switch (m_curKeyPad.keyPadType) {
			case 5: 		kp = 6; break;
			case 6:
				kp = 5; break;
			case 7:
				kp = 8; break;
			case 8:
				kp = 7; break;
			default:
				return; // nothing to do
		}
		
		showKeypadEx(kp);
	}
	
	/**
	 * Removes every child, cursor pair included, and resets the cipher blocks, the count and the
	 * dummy string together, so all three stay consistent. FetchComplete then restores the hint
	 * and hides the clear button.
	 */
	public void ClearAllData() 
	{
		if (m_imageKeyContainer != null && m_imageKeyContainer.getChildCount() > 0) {
			m_imageKeyContainer.removeAllViews();
		}
		
		m_transKeyViewData.cipherData = null;
		m_transKeyViewData.realDataLength = 0;
		m_transKeyViewData.dummyValues = "";
		
		FetchComplete();
	}
	
	/**
	 * Text-mode rebuild: one bullet per dummy character, then one cursor pair at the end.
	 */
	private void displayText() {
		if (m_transKeyViewData.dummyValues.length() > 0) 
		{			
			for (int i = 0; i < m_transKeyViewData.dummyValues.length(); i++) 
			{	
				TextView im= new TextView(m_context) {
					protected void onDraw(Canvas canvas) {

						canvas.drawColor(0xFFffffff); 
						super.onDraw(canvas);
					}
				};

				im.setText(passwordChar); 
				im.setTextColor(Color.BLACK);
				
				im.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_imageeditText.getTextSize());
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.rightMargin = (int)(3*m_iScale);
				im.setLayoutParams(lp);
				
				m_imageKeyContainer.addView(im);
			}
			
			if(m_transKeyViewData.showCursor)
				addCursorView(m_imageKeyContainer, m_context);
		}
	}
    
   
	/**
	 * 문자를 처리한다.
	 * 
	 * @param mKey
	 * @return 최대 길이에 도달했거나 암호화에 실패하면 false
	 */
	private boolean handleCharacter(Key mKey) {
		// Control codes other than space never reach storage. The true return lets onKey notify
		// listenerEx even though nothing was stored.
		if (mKey.keyCode < 0 && mKey.keyCode != -4) 
			return true; 

		// At the limit nothing is stored and false keeps listenerEx silent. The optional toast is
		// reused and raised by a tenth of the keypad height, so a height of 500 gives a y offset
		// of -50.
		if (m_transKeyViewData.maxLength <= m_transKeyViewData.realDataLength) {
			if (m_transKeyViewData.strMaxLengthMessage == null)
				return false;
			if (m_transKeyViewData.strMaxLengthMessage.length() == 0)
				return false;
			
			if(m_toast != null)
				m_toast.setText(m_transKeyViewData.strMaxLengthMessage);
			else
				m_toast = Toast.makeText(m_context, m_transKeyViewData.strMaxLengthMessage,
										Toast.LENGTH_LONG);
			int top = 0;
			top -= m_curKeyPad.m_kProp.m_height / 10;
			m_toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, top);
			m_toast.show();
			return false;
		}
		
		// Block layout: byte 0 is keypad type + 1, byte 1 is key code + 1, and the rest are zeros.
		// Keypad 5 with code 3 gives 6, 4, 0, ...
		byte[] plainData = new byte[16];
		byte[] cipherData = null;
		
		plainData[0] = (byte) (m_curKeyPad.keyPadType + 1);
		plainData[1] = (byte) (mKey.keyCode + 1); 
		
		// 스페이스 키
		if (mKey.keyCode == -4) 
		{
			plainData[0] = 6;
			plainData[1] = 37;
		}
		
		try 
		{
			cipherData = m_transkeyCipher.encryptData(plainData, 16);
			if (m_transKeyViewData.realDataLength > 0) 
			{	
				// Grows the buffer by one 16-byte block: with 3 stored, a 64-byte array receives
				// the old 48 bytes and then the new block at offset 48. This relies on cipherData
				// holding exactly realDataLength blocks.
				byte[] currentKE = new byte[(m_transKeyViewData.realDataLength + 1) << 4];
				System.arraycopy(m_transKeyViewData.cipherData, 0, currentKE, 0,
						m_transKeyViewData.cipherData.length);
				System.arraycopy(cipherData, 0, currentKE, m_transKeyViewData.cipherData.length,
						cipherData.length);
				m_transKeyViewData.cipherData = currentKE;
			} else {
				m_transKeyViewData.cipherData = cipherData;
			}
			m_transKeyViewData.realDataLength++;
		} 
		catch (Exception e) 
		{
			// On an encryption failure the count and dummy string stay unchanged, and
			// listener.done receives the message as mTK_errorMessage.
			handleClose(e.getMessage());
			e.printStackTrace();
			return false;
		}
		
		playBtnEffectOnlyInternalSound(mKey);
		
		// One dummy character per stored block, so dummyValues.length() always equals
		// realDataLength.
		char dummy = createDummy(mKey.keyCode);
		m_transKeyViewData.dummyValues = m_transKeyViewData.dummyValues + dummy;
		
		if (m_transKeyViewData.inputType == 0 
				|| m_transKeyViewData.inputType == 2 
				|| m_transKeyViewData.inputType == 3) {
			addImage(mKey);
		} else {
			addText(mKey);
		}
		
		return true;
	}
	
    /**
     * Scrolls to the right end so the newest position stays visible after a backspace.
     */
    final void setScroll() {
    	m_keyscrollView.fullScroll(View.FOCUS_RIGHT);
    }
    
    
	private void showKeypadEx(int keyPadType) {
		showKeypadEx(keyPadType, m_PopupWidth);
	}

	/**
	 * Disables the space key once the entry is full, except on keypad type 4, and enables it
	 * otherwise.
	 */
	private void setSpaceKeyClickable() {
		if (m_curKeyPad == null) return;
		if (m_transKeyViewData == null) return;
		
		if (m_curKeyPad.keyPadType != 4 
				&& m_transKeyViewData.maxLength == m_transKeyViewData.realDataLength) {
			Key spaceKey = m_curKeyPad.getSpaceKey();
			if (spaceKey != null) spaceKey.setClickable(false);
		}
		else {
			Key spaceKey = m_curKeyPad.getSpaceKey();
			if (spaceKey != null) spaceKey.setClickable(true);
		}
	}

	/**
	 * Refreshes the hint, clear-button visibility and space-key state from the current count;
	 * called after every change to the stored data.
	 */
	public void FetchComplete() 
	{
		if(m_transKeyViewData.realDataLength == 0) 
		{
			if(m_imageeditText != null)
				m_imageeditText.setHint(m_transKeyViewData.strHint); 
			if(m_btnClearAll != null)
				m_btnClearAll.setVisibility(View.INVISIBLE);
		} 
		else 
		{
			if(m_imageeditText != null)
				m_imageeditText.setHint(""); 
			if(m_btnClearAll != null)
				m_btnClearAll.setVisibility(View.VISIBLE);
		}
		
		setSpaceKeyClickable();
	}

	/**
	 * Hides the old keypad and builds a new KeypadViewDialog for the type, passing the current
	 * count and sound options. Type 4 uses the short constructor; types 5 to 9 also get the
	 * paddings and the symbol flag. Only types 4 and 5 refresh transStringTable[0], and only
	 * non-numeric types update curKeypadIndex.
	 */
	private void showKeypadEx(int keyPadType, int iWidth) {
		if(m_curKeyPad != null)
			m_curKeyPad.setVisibility(View.INVISIBLE);
		
		if (keyPadType == 4) {
			m_curKeyPad = new KeypadViewDialog(m_context, keyPadType, 2, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, iWidth, m_transKeyViewData.bResBtnSound, m_transKeyViewData.listenerType);
			m_curKeyPad.setKeypadActionListener(this);
			m_transKeyViewData.transStringTable[0] = m_curKeyPad.transStringTable;
		} else {
			if (keyPadType == 5) {
				m_curKeyPad = new KeypadViewDialog(m_context, keyPadType, 5,
					m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.topPadding, m_transKeyViewData.bDisableSymbol, iWidth, m_transKeyViewData.bResBtnSound, m_transKeyViewData.listenerType);
				
				m_curKeyPad.setKeypadActionListener(this);
				m_transKeyViewData.transStringTable[0] = m_curKeyPad.transStringTable;
			} else if (keyPadType == 6) {
				m_curKeyPad = new KeypadViewDialog(m_context, keyPadType, 5,
					m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.topPadding, m_transKeyViewData.bDisableSymbol, iWidth, m_transKeyViewData.bResBtnSound, m_transKeyViewData.listenerType);
				m_curKeyPad.setKeypadActionListener(this);
			} else if (keyPadType == 7) {
				m_curKeyPad = new KeypadViewDialog(m_context, keyPadType, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.topPadding, m_transKeyViewData.bDisableSymbol, iWidth, m_transKeyViewData.bResBtnSound, m_transKeyViewData.listenerType);
				m_curKeyPad.setKeypadActionListener(this);
			} else if (keyPadType == 8) {
				m_curKeyPad = new KeypadViewDialog(m_context, keyPadType, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.topPadding,m_transKeyViewData.bDisableSymbol, iWidth, m_transKeyViewData.bResBtnSound, m_transKeyViewData.listenerType);
				m_curKeyPad.setKeypadActionListener(this);
			} else if (keyPadType == 9) {
				m_curKeyPad = new KeypadViewDialog(m_context, keyPadType, 5,m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.topPadding, m_transKeyViewData.bDisableSymbol, iWidth, m_transKeyViewData.bResBtnSound, m_transKeyViewData.listenerType);
				m_curKeyPad.setKeypadActionListener(this);						
			}
			m_curKeyPad.setVisibility(View.VISIBLE);
			m_transKeyViewData.curKeypadIndex = m_curKeyPad.keyPadType;
		}
		
		if(keypadContainer != null) {
			keypadContainer.removeAllViews();
			keypadContainer.addView(m_curKeyPad);
		}
	}
		
    /**
     * Removes the cursor pair and any pending mask task before reporting, so no task acts on a
     * dismissed dialog. Stored data is cleared only after a self-issued dismissal.
     */
    private void handleCancel(String error)
    {
    	if(m_transKeyViewData.showCursor) {
			removeCursorView(m_imageKeyContainer);
		}
    	
    	handler.removeCallbacks(threadTask);
    	
    	if (listener != null) {
    		Intent intent = new Intent();
    		if (error != null && error.length() > 0) {
    			intent.putExtra("mTK_error", 0);
    			intent.putExtra("mTK_errorMessage", error);
    		}
    		
    		setIntentData(intent);
    		listener.cancel(intent);
    		
    	} 
    	if(m_callDismiss)
    		ClearAllData();
    }
    
    /**
     * Masks the last glyph and cancels the pending task, but leaves the stored data in place so
     * setIntentData can report it to listener.done.
     */
    private void handleClose(String error) 
    {
    	if(m_transKeyViewData.showCursor) {
    		removeCursorView(m_imageKeyContainer);
    	}
    	ReplaceLastCharToAsterisk();
    	
    	handler.removeCallbacks(threadTask);

    	if (listener != null) {
           	Intent intent = new Intent();
    		if (error != null && error.length() > 0) {
    			intent.putExtra("mTK_error", 0);
    			intent.putExtra("mTK_errorMessage", error);
    		}
    		
    		setIntentData(intent);
    		listener.done(intent);

    	} 
    }
    
    /**
     * For every input type the display step is the same: take off the cursor pair, drop the last
     * character view, put the cursor back and scroll to the end. Then the stored data shrinks by
     * one block.
     */
    private void handleBackspace() {
		if (m_transKeyViewData.inputType == 0 || 
				m_transKeyViewData.inputType == 2 ||
				m_transKeyViewData.inputType == 3) {
			handler.removeCallbacks(threadTask);
			
			if(m_transKeyViewData.showCursor) {
				removeCursorView(m_imageKeyContainer);
			}

			int count = m_imageKeyContainer.getChildCount();
			if(count > 0) {
				m_imageKeyContainer.removeViewAt(count-1);
				
				if(m_transKeyViewData.showCursor) {
					addCursorView(m_imageKeyContainer, m_context);
				}				
				setScroll();
			} else if(count == 0 && m_transKeyViewData.showCursor) {
					addCursorView(m_imageKeyContainer, m_context);
			}

		} 
		else 
		{
			handler.removeCallbacks(threadTask);
			
			if(m_transKeyViewData.showCursor) {
				removeCursorView(m_imageKeyContainer);
			}

			int count = m_imageKeyContainer.getChildCount();
			if(count > 0) {
				m_imageKeyContainer.removeViewAt(count-1);

				if(m_transKeyViewData.showCursor) {
					addCursorView(m_imageKeyContainer, m_context);
				}				
				setScroll();
			}
			else if(count == 0 && m_transKeyViewData.showCursor) {
				addCursorView(m_imageKeyContainer, m_context);
			}
		}
		
        if (m_transKeyViewData.dummyValues.length() > 0) {
			try {
				if (m_transKeyViewData.realDataLength > 1) {
					// Keeps the first n-1 blocks: with 3 stored, the first 32 bytes are copied
					// into a new array. With only one block, the data is reset to null and 0.
					byte[] currentKE = new byte[(m_transKeyViewData.realDataLength - 1) << 4];

					System.arraycopy(m_transKeyViewData.cipherData, 0, currentKE, 0,
							(m_transKeyViewData.realDataLength - 1) << 4);

					m_transKeyViewData.cipherData = currentKE;
					m_transKeyViewData.realDataLength--;
				} else {
					m_transKeyViewData.cipherData = null;
					m_transKeyViewData.realDataLength = 0;
				}
			} catch (Exception e) {
				handleClose(e.getMessage());
				e.printStackTrace();
				return;
			}

			// Removes the matching dummy character so its length keeps equal to the block count.
			m_transKeyViewData.dummyValues = m_transKeyViewData.dummyValues
					.substring(0, m_transKeyViewData.dummyValues.length() - 1);
		}
    }
	
    /**
     * Builds a Korean default that includes minLength, or uses the caller's message when one is
     * set, and shows it with a single dismiss button.
     */
    private void showMinMessageDialog() 
	{
    	String strMsg = m_transKeyViewData.minLength + " 글자 이상 입력해 주세요.";
    	if (m_transKeyViewData.strMinLengthMessage != null &&
    			m_transKeyViewData.strMinLengthMessage.length() > 0)
    		strMsg = m_transKeyViewData.strMinLengthMessage;
    		
    	new AlertDialog.Builder(m_context).setTitle(strMsg)
        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	} ).show();
	}
        
	/**
	 * Delegates to ITranskeyCommon with this dialog's context; setIntentData uses it when
	 * useUniqueId is 1.
	 */
	public String GetUniqueID()
	{
		return ITranskeyCommon.GetUniqueID(m_context);
	}
}
