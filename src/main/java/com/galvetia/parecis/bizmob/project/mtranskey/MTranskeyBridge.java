/*
 * Opens a secure keypad screen at the request of page JavaScript. setKey parses an option string
 * into a map and fills defaults for missing options. It then turns the keypad and input types into
 * integer codes and calls showTransKey, which starts TransKeyActivity for a result under
 * MTranskey_RequestCode. The context must be an Activity, and a MainActivity when a callback is
 * given, so the result comes back to that activity.
 */
package com.galvetia.parecis.bizmob.project.mtranskey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.galvetia.hsmart.view.MainActivity;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyDialog;

import java.util.HashMap;
import java.util.Map;

public class MTranskeyBridge {
	
	private Context context;
	/**
	 * Bound to the thread that builds the bridge; setKey posts its work here because JavaScript
	 * interface calls arrive on a WebView background thread.
	 */
	private Handler handler = new Handler();
	TransKeyDialog m_tkDialogMngr[] = null;
	public static int MTranskey_RequestCode = 1144;
	
	public MTranskeyBridge(Context context) {
		this.context = context;
	}
	
	@JavascriptInterface
	public void setKey(final String arg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String inputTitle = "";
				String maxLength = "";
				
				Map<String, String> map = new HashMap<String, String>();
				// arg holds name=value pairs joined by ';', e.g. "keypadType=number;maxLength=6".
				// A pair without '=' has an empty value, and a value is cut at its next '='.
				String [] _arg = arg.split(";");
				
				for(String s : _arg) {
					String [] __arg = s.split("=", -1);
					map.put(__arg[0], __arg.length > 1 ? __arg[1] : "");
				}
				
				// The page's callback receives the keypad's result (ImpMainActivity.onActivityResult)
				if(map.containsKey("callback")) {
					((MainActivity) context).getIntExtra2(map.get("callback"));
				}
				
				byte[] encData;
				// An empty keydata value makes hexToByteArray return null, so a null key is passed
				// on. An odd-length hex string loses its last digit. Without keydata, a new
				// 16-byte array is used.
				if(map.containsKey("keydata")) {
					encData = Utils.hexToByteArray(map.get("keydata"));
				} else {
					encData = new byte[16];
				}
				
				// Input Title
				if(map.containsKey("inputTitle")) {
					inputTitle = map.get("inputTitle");
				} else {
					inputTitle = "보안입력";
				}
				
				// KeyPad Type
				String _keypadType = "";
				if(map.containsKey("keypadType")) {
					_keypadType = map.get("keypadType");
				}
				int intKeypadType;
				// Only "number" selects 4; "alpha", any other value or a missing option selects 5.
				if(_keypadType.equalsIgnoreCase("alpha")) {
					intKeypadType = 5;
				} else if(_keypadType.equalsIgnoreCase("number")) {
					intKeypadType = 4;
				} else {
					intKeypadType = 5;
				}
				
				// A missing or unrecognized inputType keeps 2, the same code as pass2.
				int intInputType = 2;
				if(map.containsKey("inputType")) {
					String _inputType = map.get("inputType");
					if(_inputType.equalsIgnoreCase("pass1")) {
						intInputType = 1;
					} else if(_inputType.equalsIgnoreCase("pass2")) {
						intInputType = 2;
					} else if(_inputType.equalsIgnoreCase("text")) {
						intInputType = 0;
					} else {
						intInputType = 2;
					}
				}
				
				if(map.containsKey("maxLength") && map.get("maxLength").length() > 0) {
					maxLength = map.get("maxLength");
				} else {
					int default_maxLength = 16;
					maxLength = String.valueOf(default_maxLength);
				}
				
				// A non-numeric maxLength makes parseInt throw inside the Runnable, so no keypad
				// opens.
				showTransKey(intKeypadType, intInputType, inputTitle, Integer.parseInt(maxLength), encData);
				
				map.clear();
			}
		});
	}
	
	@JavascriptInterface
	public void showTransKey(int keypadType, int inputType, String label, int maxLength, byte[] encData) {
		Intent intent = new Intent(context.getApplicationContext(), TransKeyActivity.class);
		intent.putExtra("mTK_keypadType", keypadType);
		intent.putExtra("mTK_inputType", inputType);
		intent.putExtra("mTK_label", label);
		intent.putExtra("mTK_maxLength", maxLength);
		intent.putExtra("mTK_cryptType", 1);
		intent.putExtra("mTK_secureKey", encData);
		
		((Activity)this.context).startActivityForResult(intent, MTranskey_RequestCode);
	}
}
