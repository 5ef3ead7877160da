package com.galvetia.parecis.bizmob.view;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galvetia.hsmart.view.MainActivity;
import com.galvetia.parecis.bizmob.project.mtranskey.MTranskeyBridge;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's page screen (MAIN_ACTIVITY): the framework's MainActivity with the app's own results,
 * the payment screen (44441), speech recognition (1234) and the secure keypad, and the page's
 * "MTranskeyBridge".
 */
public class ImpMainActivity extends MainActivity {

	/** Request code of the payment screen (PaymentStartTask). */
	static final int PAYMENT_REQUEST_CODE = 44441;

	/** Request code of the speech recognizer (SpeechDialog). */
	static final int SPEECH_REQUEST_CODE = 1234;

	/** Whether the page shows the strip above it; the login page shows none. */
	protected boolean hasTopLayout = true;

	/** The line under the title bar. */
	protected View topDivider;

	/** Played on the title bar once the page hides it (MainViewHideListener). */
	public Animation hideAnimation;

	/** Whether a tab bar takes the footer's place. */
	public boolean useTabs = false;

	public View tabBar;

	@Override
	public void initWebView() {
		super.initWebView();

		this.webView.addJavascriptInterface(new MTranskeyBridge(this), "MTranskeyBridge");
	}

	@Override
	protected void addLayoutView(LinearLayout layout) {
		super.addLayoutView(layout);

		this.topDivider = new View(this);
		this.topDivider.setBackgroundColor(0xFFCCCCCC);
		layout.addView(this.topDivider, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * The page's command SPEECH_RECOGNITION ({"callback"}) starts the speech recognizer (1234);
	 * the others go to the controller. Also called by the payment screen's WebView client.
	 */
	@Override
	protected void onWebViewReady(WebView view, String url) {
		try {
			JSONObject command = new JSONObject(URLDecoder.decode(url, "utf-8").substring(7));
			if (command.getString("id").equals("SPEECH_RECOGNITION")) {
				getIntExtra2(command.getJSONObject("param").getString("callback"));
				startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(
						RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM),
						SPEECH_REQUEST_CODE);
				return;
			}
		} catch (Exception e) {
			// not a command of this screen
		}
		super.onWebViewReady(view, url);
	}

	/**
	 * RELOAD_WEB needs a trcode (a server call) or a target_page (the page to open); false drops a
	 * request that has neither.
	 */
	boolean handleReloadWeb(JSONObject param) {
		return param.optString("trcode").length() > 0 || param.optString("target_page").length() > 0;
	}

	/**
	 * Folds the app away: its task goes behind the others, as the home key would put it.
	 */
	final void processFoldApp() {
		moveTaskToBack(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == MTranskeyBridge.MTranskey_RequestCode && intent != null
				&& intent.hasExtra("mTK_cipherData")) {
			// 보안 키패드 결과 (카메라와 같은 요청 코드)
			onTransKeyResult(resultCode, intent);
			return;
		}

		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == PAYMENT_REQUEST_CODE && intent != null) {
			this.webView.loadUrl("javascript:" + intent.getStringExtra("callback") + "("
					+ intent.getStringExtra("data") + ")");
		} else if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK && intent != null) {
			new SpeechDialog(this, this,
					intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)).show();
		}
	}

	/**
	 * Hands the keypad's encrypted input to the page's pending callback: {"result":true,
	 * "cipherData", "cipherDataEx", "secureData", "dummyData", "dataLength"}, or {"result":false}
	 * when the keypad was cancelled.
	 */
	private void onTransKeyResult(int resultCode, Intent intent) {
		JSONObject result = new JSONObject();
		try {
			result.put("result", resultCode == RESULT_OK);
			if (resultCode == RESULT_OK) {
				result.put("cipherData", intent.getStringExtra("mTK_cipherData"));
				result.put("cipherDataEx", intent.getStringExtra("mTK_cipherDataEx"));
				result.put("secureData", intent.getStringExtra("mTK_secureData"));
				result.put("dummyData", intent.getStringExtra("mTK_dummyData"));
				result.put("dataLength", intent.getIntExtra("mTK_dataLength", 0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.webView.loadUrl("javascript:" + getPendingCallback() + "(" + result + ")");
	}
}
