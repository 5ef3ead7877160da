package androidx.core;

import android.webkit.JavascriptInterface;

import com.galvetia.hsmart.core.view.BaseActivity;

/**
 * The page's "BackButton" object: lets the page leave its activity, as the back key would.
 */
public final class BackButtonBridge {

	private final BaseActivity activity;

	public BackButtonBridge(BaseActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void exitApp() {
		activity.finish();
	}
}
