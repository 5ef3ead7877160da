package com.galvetia.parecis.bizmob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.parecis.bizmob.view.ImpMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.function.Supplier;

/**
 * Drives the app's pages as a page does: opens the page screen, sends a page's mcnc:// command
 * through its web view client, and waits for what the command's task hands back.
 */
public final class Pages {

	private Pages() {
	}

	/** Starts the page screen on a page, as GOTO_WEB starts it. */
	public static ImpMainActivity open(String page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImpMainActivity.class).putExtra("targetPage", page);
		ImpMainActivity activity = Robolectric.buildActivity(ImpMainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Sends {"id":id,"param":param} as the page's mcnc:// URL. */
	public static void command(BaseActivity activity, String id, String param) throws Exception {
		String url = "mcnc://" + URLEncoder.encode("{\"id\":\"" + id + "\",\"param\":" + param + "}", "utf-8");
		shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
	}

	/** Waits for the page to be given a script that starts with javascript:prefix, and returns it. */
	public static String script(BaseActivity activity, String prefix) {
		return await(() -> {
			String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
			return js != null && js.startsWith("javascript:" + prefix) ? js : null;
		});
	}

	/** Waits for the next screen or app that the activity starts. */
	public static Intent started(Activity activity) {
		return await(() -> shadowOf(activity).getNextStartedActivity());
	}

	/** Runs the main looper until the value is there (tasks work on background threads), for up to 10 s. */
	public static <T> T await(Supplier<T> value) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
