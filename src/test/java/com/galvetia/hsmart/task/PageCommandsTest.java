/*
 * Sends page commands to a page screen opened on index.html and checks what each command does: the
 * intents it starts, the dialogs it shows, the values it stores, the files it touches and the
 * javascript callbacks it evaluates on the page. Each test sends a command name and its JSON
 * argument through Pages.command. It then reads the outcome through Pages.started for launched
 * intents, Pages.script for the javascript sent back, or Robolectric shadows for dialogs and the
 * WebView. The navigation test starts an AppServer on a free port, points the page at it, and
 * stops it in a finally block.
 */
package com.galvetia.hsmart.task;

import static com.galvetia.parecis.bizmob.Pages.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.parecis.bizmob.Pages;
import com.galvetia.parecis.bizmob.view.ImpMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.server.AppServer;

/** The page commands, each sent as a page's mcnc:// URL to the page screen. */
@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest {

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own freshly opened
	 * page and no screen state carries over.
	 */
	private final ImpMainActivity page = Pages.open("index.html");

	@Test
	public void navigationOpensServerPagesHomeAndReplacesThePage() throws Exception {
		// Port 0 lets the server take any free port, so repeated runs do not clash; useServer then
		// aims the page's requests at that port.
		AppServer server = AppServer.start(0);
		try {
			Pages.useServer(page, server);
			// GOTO_WEB with a trcode asks the server for TR0001 first, and the reply is what the
			// next screen receives, so this canned answer is what the last assert finds.
			server.answer("TR0001", new JSONObject("{\"name\":\"kim\"}"));
			Pages.command(page, "GOTO_WEB", "{\"trcode\":\"TR0001\",\"target_page\":\"next.html\",\"callback\":\"onNext\","
					+ "\"message\":{\"header\":{},\"body\":{}}}");
			Intent next = Pages.started(page);
			assertEquals(ImpMainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("next.html", next.getStringExtra("targetPage"));
			assertEquals("onNext", next.getStringExtra("callback"));
			// The reply does not travel in the intent: the application holds it as pending data
			// under the key in the dataKey extra, and removePending takes it out by that key.
			String data = ((BaseProcessController) page.getApplication()).removePending(next.getStringExtra("dataKey"));
			assertEquals("kim", new JSONObject(data).getJSONObject("body").getString("name"));
		} finally {
			// Stopping in finally frees the port even when an assert fails; the commands after
			// this block need no server.
			server.stop();
		}
		// Going home starts another ImpMainActivity rather than finishing this one.
		Pages.command(page, "APP_FUNC_GOTO_HOME", "{}");
		assertEquals(ImpMainActivity.class.getName(), Pages.started(page).getComponent().getClassName());
		// REPLACE_WEB loads the new page into the same WebView instead of starting a screen, so
		// the test waits on the last loaded URL.
		Pages.command(page, "REPLACE_WEB", "{\"target_page\":\"other.html\"}");
		Pages.await(() -> shadowOf(page.webView).getLastLoadedUrl().endsWith("other.html"));
	}

	@Test
	public void messageBoxButtonsAndActionSheetCallThePage() throws Exception {
		// a message box without buttons leaves the app running
		Pages.command(page, "POPUP_MESSAGE_BOX", "{\"title\":\"T\",\"message\":\"Hi\"}");
		// With two buttons the box is an alert, and the second button sits on the negative slot,
		// so clicking it must reach the page as a call to onNo.
		Pages.command(page, "POPUP_MESSAGE_BOX", "{\"title\":\"T\",\"message\":\"Go?\",\"buttons\":"
				+ "[{\"text\":\"Yes\",\"callback\":\"onYes\"},{\"text\":\"No\",\"callback\":\"onNo\"}]}");
		AlertDialog two = Pages.await(ShadowAlertDialog::getLatestAlertDialog);
		two.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Pages.script(page, "onNo()");
		// Three buttons turn the box into a list dialog, an action sheet, whose items keep the
		// given order, so item 2 is "c" and clicking it calls onC.
		Pages.command(page, "POPUP_MESSAGE_BOX", "{\"title\":\"Pick\",\"message\":\"\",\"buttons\":[{\"text\":\"a\",\"callback\":\"onA\"},"
				+ "{\"text\":\"b\",\"callback\":\"onB\"},{\"text\":\"c\",\"callback\":\"onC\"}]}");
		// The two-button box stays the latest alert until the sheet appears, so the supplier
		// yields null until a different dialog is the latest.
		AlertDialog sheet = Pages.await(() -> ShadowAlertDialog.getLatestAlertDialog() == two ? null : ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("c", shadowOf(sheet).getItems()[2].toString());
		shadowOf(sheet).clickOnItem(2);
		Pages.script(page, "onC()");
	}

	@Test
	public void failedImageUploadCallsItsErrorCallbackAndShowsTheError() throws Exception {
		// No image data is given, so the upload fails; the page's error_callback must run and an
		// alert with the error must be left showing.
		Pages.command(page, "UPLOAD_IMAGE_DATA", "{\"error_callback\":\"onErr\"}");
		Pages.script(page, "onErr()");
		assertTrue(Pages.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
	}

	@Test
	public void storageCommandsKeepValuesAndPushThemToThePage() throws Exception {
		// The numeric value 1 comes back as the string "1", both in the storage object pushed to
		// the page and in webConfigPrefs, so F storage is also written to preferences.
		Pages.command(page, "SET_FSTORAGE", "{\"data\":[{\"key\":\"k\",\"value\":1}]}");
		assertEquals("1", storage("FStorage").getString("k"));
		assertEquals("1", Smart2ProcessController.webConfigPrefs.getString("k", null));
		Pages.command(page, "SET_MSTORAGE", "{\"data\":[{\"key\":\"m\",\"value\":\"x\"}]}");
		assertEquals("x", storage("MStorage").getString("m"));
		// REMOVE takes a plain array of keys, not the key and value objects that SET takes.
		Pages.command(page, "REMOVE_FSTORAGE", "{\"data\":[\"k\"]}");
		assertFalse(storage("FStorage").has("k"));
		// Clearing M storage empties both the object pushed to the page and the controller's
		// sharedValues map.
		Pages.command(page, "CLEAR_MSTORAGE", "{}");
		assertEquals(0, storage("MStorage").length());
		assertTrue(Smart2ProcessController.sharedValues.isEmpty());
	}

	@Test
	public void fileCommandsCopyMoveZipUnzipAndRemove() throws Exception {
		// Paths without a path type resolve against this external files directory, as the later
		// checks on dir show.
		File dir = page.getExternalFilesDir(null);
		Files.write(new File(dir, "a.txt").toPath(), "hi".getBytes());
		Pages.command(page, "COPY_FILE", "{\"callback\":\"onCopy\",\"source_path\":\"a.txt\",\"target_path\":\"b.txt\"}");
		assertTrue(json(Pages.script(page, "onCopy")).getBoolean("result"));
		// The target's folder d does not exist yet; the move must create it and leave no b.txt
		// behind.
		Pages.command(page, "MOVE_FILE", "{\"callback\":\"onMove\",\"source_path\":\"b.txt\",\"target_path\":\"d/c.txt\"}");
		assertTrue(json(Pages.script(page, "onMove")).getBoolean("result"));
		assertFalse(new File(dir, "b.txt").exists());
		// Zipping the folder d and unzipping into u gives u/c.txt, so entries are kept relative to
		// the zipped folder.
		Pages.command(page, "ZIP_FILE", "{\"callback\":\"onZip\",\"source_path\":\"d\",\"target_path\":\"d.zip\"}");
		assertTrue(json(Pages.script(page, "onZip")).getBoolean("result"));
		Pages.command(page, "UNZIP_FILE", "{\"callback\":\"onUnzip\",\"source_path\":\"d.zip\",\"target_directory\":\"u\"}");
		assertTrue(json(Pages.script(page, "onUnzip")).getBoolean("result"));
		// The unzip shows this progress dialog, and no dialog is registered with the activity
		// under id 1526144.
		ProgressDialog unzipping = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Unzipping…", shadowOf(unzipping).getMessage().toString());
		assertEquals(null, shadowOf(page).getDialogById(1526144));
		assertEquals("hi", new String(Files.readAllBytes(new File(dir, "u/c.txt").toPath())));
		// Each entry in list carries its own path type, and the reply lists one result per entry
		// in the same order.
		Pages.command(page, "REMOVE_FILES", "{\"callback\":\"onRemove\",\"list\":[{\"source_path\":\"a.txt\",\"source_path_type\":\"external\"},"
				+ "{\"source_path\":\"u\",\"source_path_type\":\"external\"}]}");
		assertTrue(json(Pages.script(page, "onRemove")).getJSONArray("list").getJSONObject(0).getBoolean("result"));
		assertFalse(new File(dir, "u").exists());
		// a.txt went with the removed list above, so it no longer exists.
		Pages.command(page, "EXISTS_FILE", "{\"callback\":\"onExists\",\"source_path\":\"a.txt\"}");
		assertFalse(json(Pages.script(page, "onExists")).getBoolean("result"));

		// paths that climb out of their folder are refused, as writing refuses them
		Files.write(new File(dir, "e.txt").toPath(), "hi".getBytes());
		// o.txt sits in the parent of dir, one step up, so "../o.txt" in any command names it.
		File outside = new File(dir.getParentFile(), "o.txt");
		Files.write(outside.toPath(), "kept".getBytes());
		// Each of the five commands below gets a path that leaves dir, and each must report false
		// in its callback.
		Pages.command(page, "ZIP_FILE", "{\"callback\":\"onZipOut\",\"source_path\":\"e.txt\",\"target_path\":\"../o.txt\"}");
		assertFalse(json(Pages.script(page, "onZipOut")).getBoolean("result"));
		Pages.command(page, "COPY_FILE", "{\"callback\":\"onCopyOut\",\"source_path\":\"e.txt\",\"target_path\":\"../o.txt\"}");
		assertFalse(json(Pages.script(page, "onCopyOut")).getBoolean("result"));
		Pages.command(page, "MOVE_FILE", "{\"callback\":\"onMoveOut\",\"source_path\":\"../o.txt\",\"target_path\":\"o.txt\"}");
		assertFalse(json(Pages.script(page, "onMoveOut")).getBoolean("result"));
		// Unzipping into ".." would write c.txt into the parent; the last assert checks that it
		// did not.
		Pages.command(page, "UNZIP_FILE", "{\"callback\":\"onUnzipOut\",\"source_path\":\"d.zip\",\"target_directory\":\"..\"}");
		assertFalse(json(Pages.script(page, "onUnzipOut")).getBoolean("result"));
		Pages.command(page, "REMOVE_FILES", "{\"callback\":\"onRemoveOut\",\"list\":[{\"source_path\":\"../o.txt\",\"source_path_type\":\"external\"}]}");
		assertFalse(json(Pages.script(page, "onRemoveOut")).getJSONArray("list").getJSONObject(0).getBoolean("result"));
		// o.txt still holds "kept", so the refused zip and copy did not overwrite it and the
		// refused move and remove left it in place.
		assertEquals("kept", new String(Files.readAllBytes(outside.toPath())));
		assertFalse(new File(dir.getParentFile(), "c.txt").exists());
	}

	@Test
	public void deviceCommandsStartAppsAndCheckInstalledOnes() throws Exception {
		Pages.command(page, "GET_MEDIA_PICK", "{\"callback\":\"onPick\",\"type_list\":[\"video\"]}");
		assertEquals("video/*", Pages.started(page).getType());
		assertEquals(AppConfig.requestCode, shadowOf(page).getNextStartedActivityForResult().requestCode);
		// The number loses its dash and the message its trailing space: "010-1234" becomes
		// smsto:0101234 and "hi " becomes "hi".
		Pages.command(page, "SMS", "{\"number\":\"010-1234\",\"message\":\"hi \"}");
		Intent sms = Pages.started(page);
		assertEquals("smsto:0101234", sms.getDataString());
		assertEquals("hi", sms.getStringExtra("sms_body"));
		// The action word "wifi" maps to the Wi-Fi settings screen action.
		Pages.command(page, "SETTINGS_ACTION", "{\"action\":\"wifi\"}");
		assertEquals(Settings.ACTION_WIFI_SETTINGS, Pages.started(page).getAction());
		// The app's own package is installed and com.example.none is not; the results follow the
		// order of app_id, so index 0 is true and 1 is false.
		Pages.command(page, "CHECK_USE_APPLICATION", "{\"callback\":\"onApps\",\"app_id\":[\"" + page.getPackageName() + "\",\"com.example.none\"]}");
		JSONArray apps = json(Pages.script(page, "onApps")).getJSONArray("result");
		assertTrue(apps.getJSONObject(0).getBoolean("install"));
		assertFalse(apps.getJSONObject(1).getBoolean("install"));
	}

	/**
	 * Reads the storage object last pushed to the page. The script assigns the object to a named
	 * field, so everything from the first '{' parses as JSON; "X = {\"k\":\"1\"}" gives {"k":"1"}.
	 */
	private JSONObject storage(String name) throws Exception {
		String script = Pages.script(page, "bizMOB." + name + " = ");
		return new JSONObject(script.substring(script.indexOf('{')));
	}
}
