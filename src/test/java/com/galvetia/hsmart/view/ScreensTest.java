/*
 * Opens the framework's screens and works each one through its widgets. Most start from a page
 * command sent to the index.html page screen, and Robolectric then builds the target screen from
 * the intent that command started; others are built directly. Some tests rely on static state
 * shared across the app, such as AppConfig, ConfigPreferences, the download list and the data
 * paths, and set or clear it first. Server-backed tests call serve to start AppServer on a free
 * port and aim the page at it, stopping it in finally. The find helper locates a widget by type
 * inside a screen's view tree.
 */
package com.galvetia.hsmart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvetia.hsmart.R;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferencesInitializer;
import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.configuration.view.NetworkConfigurationActivity;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.imageViewer.ImageViewer;
import com.galvetia.hsmart.interfaces.MemoryInterface;
import com.galvetia.hsmart.interfaces.SqliteInterface;
import com.galvetia.hsmart.potal.DeviceRegistActivity;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.parecis.bizmob.Pages;
import com.galvetia.parecis.bizmob.view.ImpHomeActivity;
import com.galvetia.parecis.bizmob.view.ImpMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.AppServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The framework screens, each opened from its start. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * JUnit makes a new instance per test, so each test opens its own page.
	 */
	private final ImpMainActivity page = Pages.open("index.html");

	@Test
	public void mainPageBarsContextMenuAndResults() throws Exception {
		// The single toolbar button has action_type popup, so clicking it opens the context menu
		// instead of calling the page.
		Pages.command(page, "SET_APP", "{\"titlebar\":{\"title\":\"Inbox\"},\"toolbar\":{\"buttons\":[{\"button_text\":\"\","
				+ "\"image_name\":\"\",\"action_type\":\"popup\",\"action\":\"\"}]}}");
		assertEquals("Inbox", page.titleView.getText().toString());
		((ViewGroup) ((ViewGroup) page.footerLayout.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
		// The toolbar button sits three levels down in footerLayout; clicking it must make the
		// context menu visible.
		Pages.await(() -> page.contextMenu.getVisibility() == View.VISIBLE);

		((MainActivity) page).onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("action", "DISMISS_WEB_MODAL")
				.putExtra("callback", "closed").putExtra("message", "{\"ok\":1}"));
		// A result with action DISMISS_WEB_MODAL runs its callback with the message as argument:
		// callback closed and message {"ok":1} give javascript:closed({"ok":1}).
		assertEquals("javascript:closed({\"ok\":1})", shadowOf(page.webView).getLastEvaluatedJavascript());
	}

	@Test
	public void pageInterfacesAreRegistered() throws Exception {
		// The bridge is fetched under the name the page uses; setContext gives the folder the
		// database file opens in, so it ends with a slash.
		SqliteInterface db = (SqliteInterface) shadowOf(page.webView).getJavascriptInterface("AndroidSqlite");
		db.setContext(page.getFilesDir() + "/");
		assertTrue(db.openDatabase("screens.db"));
		db.executeSql("create table t (a integer)");
		// Bind values are passed as a JSON array in a string.
		db.executeSql("insert into t values (?)", "[7]");
		// executeSelect returns JSON text holding one object per row under rows.
		assertEquals(7, new JSONObject(db.executeSelect("select a from t")).getJSONArray("rows").getJSONObject(0).getInt("a"));
		// numbers beyond int and fractions are stored as given, and a transaction begins again after one ends
		db.executeBatchSql("insert into t values (?)", "[[5000000000],[1.5]]");
		String rows = new JSONObject(db.executeSelect("select a from t")).getJSONArray("rows").toString();
		// Every value comes back as a string, in insert order.
		assertEquals("[{\"a\":\"7\"},{\"a\":\"5000000000\"},{\"a\":\"1.5\"}]", rows);
		assertTrue(db.beginTransaction());
		db.endTransaction();
		assertTrue(db.beginTransaction());
		db.endTransaction();
		// MemoryMap keeps values under a document name and then a key.
		MemoryInterface memory = (MemoryInterface) shadowOf(page.webView).getJavascriptInterface("MemoryMap");
		memory.put("doc", "k", "v");
		assertEquals("v", memory.get("doc", "k"));
		assertNotNull(shadowOf(page.webView).getJavascriptInterface("BizmobPluginMgr"));
	}

	@Test
	public void homePagesSwipeAndCarryTheInterfaces() {
		// page_count 2 gives the home screen two pages in its flipper.
		HomeActivity home = Robolectric.buildActivity(ImpHomeActivity.class,
				new Intent(page, ImpHomeActivity.class).putExtra("page_count", 2)).setup().get();
		assertNotNull(shadowOf(home.webView).getJavascriptInterface("AndroidSqlite"));
		// A leftward swipe at one height: down at x 300, move to 200 after 10 ms, up at 50 after
		// 20 ms, a drag of 250 pixels.
		long t = SystemClock.uptimeMillis();
		for (MotionEvent e : new MotionEvent[] { MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0),
				MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 100, 0) }) {
			home.webView.dispatchTouchEvent(e);
		}
		// The swipe moves the flipper from child 0 to 1 and loads main_2.html, and the interfaces
		// are still registered on the WebView.
		assertEquals(1, home.viewFlipper.getDisplayedChild());
		assertTrue(shadowOf(home.webView).getLastLoadedUrl().endsWith("main/html/main_2.html"));
		assertNotNull(shadowOf(home.webView).getJavascriptInterface("MemoryMap"));
	}

	@Test
	public void subViewButtonsAndCallbacksReachItsPage() throws Exception {
		// buttons is an array of rows; this one row holds an OK button whose jscall action calls
		// onOk.
		Pages.command(page, "SHOW_SUB_VIEW", "{\"target_page\":\"sub.html\",\"title\":\"Pick\",\"buttons\":[[{\"button_text\":\"OK\","
				+ "\"image_name\":\"\",\"action\":\"onOk\",\"action_type\":\"jscall\"}]]}");
		// Robolectric does not launch started activities, so the sub view is built from the intent
		// the command recorded.
		SubViewActivity sub = Robolectric.buildActivity(SubViewActivity.class, Pages.started(page)).setup().get();
		find(sub.getWindow().getDecorView(), Button.class).performClick();
		assertEquals("javascript:onOk()", shadowOf(sub.webView).getLastEvaluatedJavascript());
		// The sub view handles commands itself, and the callback lands in its own WebView; "/"
		// with the absolute type is a path that exists.
		Pages.command(sub, "EXISTS_FILE", "{\"callback\":\"onFile\",\"source_path\":\"/\",\"source_path_type\":\"absolute\"}");
		Pages.script(sub, "onFile(");
	}

	@Test
	public void settingsLoadEditAndSave() throws Exception {
		// Built only for its effect, so the preferences the settings screen reads are in place
		// before it opens.
		new ConfigPreferencesInitializer(page);
		Pages.command(page, "GOTO_SETTINGS", "{}");
		NetworkConfigurationActivity settings = Robolectric.buildActivity(NetworkConfigurationActivity.class,
				Pages.started(page)).setup().get();
		EditText ip = settings.findViewById(R.id.id_configuration_Network_AccessIPEditText);
		assertEquals(ConfigPreferences.getServerIp(), ip.getText().toString());
		// A blank address is refused, so the save button leaves the screen open.
		ip.setText(" ");
		((MainActivity) settings).rightButtonLayout.getChildAt(0).performClick();
		assertFalse(settings.isFinishing());
		// Once the address and port are valid, the save stores them in ConfigPreferences and
		// AppConfig, sets RESULT_OK and finishes.
		ip.setText("127.0.0.1");
		((EditText) settings.findViewById(R.id.id_configuration_Network_AccessPortEditText)).setText("18080");
		((MainActivity) settings).rightButtonLayout.getChildAt(0).performClick();
		assertEquals("127.0.0.1", ConfigPreferences.getServerIp());
		assertEquals("127.0.0.1:18080", AppConfig.serverHost + ":" + AppConfig.serverPort);
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void downloadListShowsProgressOpensAndDeletes() throws Exception {
		// The list reads the download folder, so a.png written there becomes item 0.
		File dir = new File(AbstractDownloadService.getDownloadPath());
		File image = png(new File(dir, "a.png"));
		DownloadListActivity.downloadList.clear(); // the list outlives its screens, and other tests' screens
		DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		// The progress broadcast adds an unfinished entry for b.zip at 42 percent, which follows
		// the file on disk as item 1.
		list.sendBroadcast(new Intent("com.galvetia.hsmart.downloadBroadcast").putExtra("fileName", "b.zip")
				.putExtra("percent", 42).putExtra("icon", 1).putExtra("complete", false));
		// The receiver runs later, so the test waits until both items are listed.
		Pages.await(() -> list.listAdapter.getCount() == 2);
		View row = list.listAdapter.getView(1, null, null);
		assertEquals("42%", ((TextView) row.findViewById(R.id.status_percent)).getText().toString());

		// Clicking the finished image opens a viewer with its name in imgName.
		list.onItemClick(null, null, 0, 0);
		assertEquals("a.png", Pages.started(list).getStringExtra("imgName"));
		// Delete asks first, and only the positive answer removes both the file and its row.
		list.listAdapter.getView(0, null, null).findViewById(R.id.status_delete).performClick();
		AlertDialog confirm = Pages.await(ShadowAlertDialog::getLatestAlertDialog);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Pages.await(() -> !image.exists() && list.listAdapter.getCount() == 1);
	}

	@Test
	public void imageViewShowsTheImageAndCloses() throws Exception {
		File image = png(new File(page.getFilesDir(), "b.png"));
		// The absolute path type makes the command use the path exactly as given.
		Pages.command(page, "SHOW_IMAGE_VIEW", "{\"source_path\":\"" + image + "\",\"source_path_type\":\"absolute\"}");
		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, Pages.started(page)).setup().get();
		// The viewer's touch view holds the image as a drawable, and its only ImageButton closes
		// the screen.
		assertNotNull(find(viewer.getWindow().getDecorView(), com.galvetia.hsmart.viewer.ImageViewerTouch.class).getDrawable());
		find(viewer.getWindow().getDecorView(), ImageButton.class).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void attachmentViewerPollsTheConversionAndShowsThePage() throws Exception {
		// The data path and the file provider root are set to the app's data directory, as the
		// app's start would set them.
		String data = page.getApplicationInfo().dataDir + "/";
		ImageUtil.setAppDataPath(data);
		LocalFileProviderHsmart.setRootPath(data);
		LocalFileProviderHsmart.setProviderName(page.getPackageName() + ".provider");
		AppServer server = serve();
		try {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// A 4 by 4 PNG is the only page of document D1, and convertAll marks it converted.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
			AppServer.Document doc = server.addDocument("D1", Arrays.asList(png.toByteArray()));
			doc.convertAll();
			// The count lives in an array so the lambda can change it; the reply's completion is
			// false for polls 1 and 2 and true from poll 3, so the viewer must keep polling.
			int[] polls = { 0 };
			server.route("ZZ0007", r -> AppServer.ok(r, doc.status().put("completion", ++polls[0] > 2)));
			Pages.command(page, "GOTO_ATTACH_TO_IMAGE", "{\"trcode\":\"ZZ0007\",\"message\":{\"header\":{\"trcode\":\"ZZ0007\"},"
					+ "\"body\":{\"conversion_id\":\"D1\"}}}");
			ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, Pages.started(page)).setup().get();
			ImageView image = find(viewer.getWindow().getDecorView(), com.galvetia.hsmart.imageViewer.ImageViewerTouch.class);
			// The viewer shows the page only after the conversion completes, so the test waits for
			// the drawable.
			Pages.await(image::getDrawable);
			// Clicking the view with id 10002 must raise an alert with the message below.
			viewer.findViewById(10002).performClick();
			AlertDialog alert = Pages.alert();
			assertEquals("존재하지 않는 페이지입니다.", shadowOf(alert).getMessage().toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void deviceRegistrationActivatesTheDevice() throws Exception {
		// A fixed ANDROID_ID is put in secure settings before the registration screen is built.
		Settings.Secure.putString(page.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		AppServer server = serve();
		try {
			// The code A-1 is issued for type PHONE, then entered as the user id with a phone
			// number as the password; on success the screen finishes and the code is saved under
			// DEVICE_REGIST_CODE.
			server.issueActivationCode("A-1", "PHONE");
			DeviceRegistActivity screen = Robolectric.buildActivity(DeviceRegistActivity.class).setup().get();
			((EditText) screen.findViewById(R.id.id_login_EditText_userId)).setText("A-1");
			((EditText) screen.findViewById(R.id.id_login_EditText_password)).setText("01012345678");
			screen.findViewById(R.id.id_login_LoginButton).performClick();
			Pages.await(screen::isFinishing);
			assertEquals("A-1", ConfigPreferencesInitializer.getPreferences().getString("DEVICE_REGIST_CODE", ""));
		} finally {
			server.stop();
		}
	}

	/**
	 * Starts AppServer on a free port and points the test page at it; callers must stop it.
	 */
	private AppServer serve() throws Exception {
		AppServer server = AppServer.start(0);
		Pages.useServer(page, server);
		return server;
	}

	/**
	 * Writes a 4 by 4 PNG, creating missing parent folders first, and returns the same file.
	 */
	private static File png(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Depth-first search: the view itself is tested before its children, and the children go left
	 * to right, so the first match in that order wins. It gives null when no view in the tree has
	 * the type, and the instanceof test in the loop ends it at once for leaves.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
