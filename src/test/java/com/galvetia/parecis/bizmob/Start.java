package com.galvetia.parecis.bizmob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The start command (README: mvn -q test -Dtest=Start): starts the app as Android would, its
 * Application and then its manifest's launcher, prints the text of what the screen shows (the
 * dialog on top, else the page) and saves a screenshot to target/start.png; on the permission
 * guide page it taps the page's button and allows what is asked, and shows the next screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		show(activity);

		// The user taps the guide page's button (Android.checkPermission()) and allows what is asked.
		WebView page = guidePage(activity.getWindow().getDecorView());
		if (page != null) {
			System.out.println("(tapped the page's button and allowed the permissions)");
			shadowOf(page).getJavascriptInterface("Android").getClass().getMethod("checkPermission")
					.invoke(shadowOf(page).getJavascriptInterface("Android"));
			ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
			shadowOf(app).grantPermissions(asked.requestedPermissions);
			int[] granted = new int[asked.requestedPermissions.length];
			activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
			show(activity);
		}
	}

	/** Prints what the screen shows (the dialog on top, else the page) and saves it to target/start.png. */
	private static void show(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean onDialog = dialog != null && dialog.isShowing();
		View screen = onDialog ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		System.out.println((onDialog ? "Dialog" : "Screen") + " of " + activity.getClass().getSimpleName() + ":");
		printText(screen);

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screen.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, onDialog ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/** The web view whose page has the "Android" interface (the permission guide). */
	static WebView guidePage(View view) {
		if (view instanceof WebView && shadowOf((WebView) view).getJavascriptInterface("Android") != null) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = guidePage(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void printText(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof WebView && ((WebView) view).getUrl() != null) {
			// Robolectric draws no HTML: the page's address and its text stand for it.
			String url = ((WebView) view).getUrl();
			System.out.println("  page " + url);
			if (url.startsWith("file:///android_asset/")) {
				try (InputStream in = view.getContext().getAssets().open(url.substring(22))) {
					String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					System.out.println("  " + html.replaceAll("(?s)<head>.*</head>|<[^>]+>", " ").replaceAll("\\s+", " ").trim());
				} catch (IOException e) {
					System.out.println("  " + e);
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printText(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
