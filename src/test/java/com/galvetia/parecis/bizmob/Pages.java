package com.galvetia.parecis.bizmob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferencesInitializer;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.parecis.bizmob.view.ImpMainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.function.Supplier;

import stubs.server.AppServer;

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

	/**
	 * Points the app's stored server, download and update settings at the stand-in server, as the
	 * settings screen saves them, and loads them as the app does at start.
	 */
	public static void useServer(Activity activity, AppServer server) {
		new ConfigPreferencesInitializer(activity);
		ConfigPreferences.getInstance();
		String[][] kinds = { { ConfigPreferences.serverIp, ConfigPreferences.serverPort, ConfigPreferences.serverContext, ConfigPreferences.serverSsl },
				{ ConfigPreferences.downloadIp, ConfigPreferences.downloadPort, ConfigPreferences.downloadContext, ConfigPreferences.downloadSsl },
				{ ConfigPreferences.updateIp, ConfigPreferences.updatePort, ConfigPreferences.updateContext, ConfigPreferences.updateSsl } };
		for (String[] kind : kinds) {
			ConfigPreferences.putStringPref(kind[0], "127.0.0.1");
			ConfigPreferences.putStringPref(kind[1], String.valueOf(server.port()));
			ConfigPreferences.putStringPref(kind[2], "hsmart");
			ConfigPreferences.putStringPref(kind[3], "false");
		}
		ConfigPreferences.loadAppConfig();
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

	/** The argument of the script's call: javascript:cb({...}) gives {...}. */
	public static JSONObject json(String script) throws Exception {
		return new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
	}

	/** Waits for the newest alert that is not a wait dialog. */
	public static AlertDialog alert() {
		return await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog ? null
				: ShadowAlertDialog.getLatestAlertDialog());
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
