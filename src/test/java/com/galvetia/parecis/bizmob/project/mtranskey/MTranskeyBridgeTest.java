/*
 * Exercises the secure keypad from the page's side. Calling setKey on the page's MTranskeyBridge
 * starts a keypad activity for a result, and the test builds that activity from the started
 * intent. Keys are tapped through the keypad's touch handler and the result is handed back to the
 * page. The tests then check what the page's pin callback receives, and decrypt cipherData with
 * the same key to see which keys were pressed.
 */
package com.galvetia.parecis.bizmob.project.mtranskey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galvetia.parecis.bizmob.Pages;
import com.galvetia.parecis.bizmob.view.ImpMainActivity;
import com.quarira.transkey.Key;
import com.quarira.transkey.KeypadViewDialog;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The page's MTranskeyBridge.setKey opens the secure keypad; its result reaches the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class MTranskeyBridgeTest {
	private static final String KEY = "00112233445566778899aabbccddeeff";

	private ImpMainActivity page;
	private IntentForResult started;
	private TransKeyActivity keypad;

	@Before
	public void open() {
		page = Pages.open("index.html");
		MTranskeyBridge bridge = (MTranskeyBridge) shadowOf(page.webView).getJavascriptInterface("MTranskeyBridge");
		// Settings are semicolon-separated name=value pairs. keydata is the hex key that the test
		// later decrypts with, and callback names the page function that gets the answer.
		bridge.setKey("keydata=" + KEY + ";keypadType=number;inputType=pass1;inputTitle=;maxLength=;callback=pin");
		// Runs pending main-looper work so the keypad's start is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MTranskeyBridge.MTranskey_RequestCode, started.requestCode);
		keypad = Robolectric.buildActivity(TransKeyActivity.class, started.intent).setup().get();
	}

	/**
	 * Depth-first search of the view tree for the Key with this code, returning null when none
	 * matches.
	 */
	private static Key find(View v, int keyCode) {
		if (v instanceof Key && ((Key) v).keyCode == keyCode)
			return (Key) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Key k = find(((ViewGroup) v).getChildAt(i), keyCode);
			if (k != null)
				return k;
		}
		return null;
	}

	/** Lifts a finger from the key: the keypad reads the key under the touch point. */
	private void tap(int keyCode) {
		Key k = find(keypad.getWindow().getDecorView(), keyCode);
		View pad = k;
		// Climbs from the key to its KeypadViewDialog, because the touch is handled by the pad and
		// not by the key view.
		while (!(pad instanceof KeypadViewDialog))
			pad = (View) pad.getParent();
		((KeypadViewDialog) pad).onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (k.iLeft + k.iRight) / 2f, (k.iTop + k.iBottom) / 2f, 0));
	}

	/** Hands the keypad's result back to the page and returns what the page's callback gets. */
	private JSONObject answer() throws Exception {
		assertTrue(keypad.isFinishing());
		// Delivers the keypad's result code and intent to the page, as if the started request had
		// returned.
		shadowOf(page).receiveResult(started.intent, shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());
		return Pages.json(Pages.script(page, "pin("));
	}

	@Test
	public void tappedKeysReachThePageEncrypted() throws Exception {
		tap(3);
		tap(7);
		find(keypad.getWindow().getDecorView(), KeypadViewDialog.KEY_CODE_ENTER).performClick();
		JSONObject r = answer();
		assertTrue(r.getBoolean("result"));
		// Two keys were tapped before Enter, so dataLength is 2.
		assertEquals(2, r.getInt("dataLength"));
		byte[] cipherData = Utils.hexToByteArray(r.getString("cipherData"));
		TransKeyCipher cipher = new TransKeyCipher("SEED");
		cipher.setSecureKey(Utils.hexToByteArray(KEY));
		byte[] plain = cipher.decryptData(cipherData, cipherData.length);
		// per key: keypad type + 1 (number pad 4), key index + 1
		assertArrayEquals(new byte[] { 5, 4 }, Arrays.copyOfRange(plain, 0, 2));
		assertArrayEquals(new byte[] { 5, 8 }, Arrays.copyOfRange(plain, 16, 18));
	}

	@Test
	public void cancelGivesThePageFalse() throws Exception {
		tap(3);
		// Back after one tap cancels the keypad, so even with input entered the page gets result
		// false.
		keypad.onBackPressed();
		assertFalse(answer().getBoolean("result"));
	}
}
