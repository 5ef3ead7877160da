/*
 * Sends the app's device-side page commands to a page screen and checks their replies: running SQL
 * from a zipped file, unzipping, opening a file through the file provider, server and device info,
 * camera capture and speech recognition. Each test sends a command through Pages.command and reads
 * back the callback javascript or the intent the command started. Results from other screens are
 * handed back with receiveResult. The instance initializer prepares the data path and preferences
 * for every new instance; it runs after the fields above it, so page and data already exist.
 */
package com.galvetia.parecis.bizmob;

import static com.galvetia.parecis.bizmob.Pages.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.widget.ListView;

import com.galvetia.hsmart.configuration.prefs.ConfigPreferencesInitializer;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.interfaces.SqliteInterface;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.parecis.bizmob.view.ImpMainActivity;
import com.galvetia.parecis.hrdkorea.qnet.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The app's own device-side page commands, each sent as a page's mcnc:// URL. */
@RunWith(RobolectricTestRunner.class)
public class AppCommandsTest {

	private final ImpMainActivity page = Pages.open("index.html");
	/**
	 * The app's data directory with a trailing slash, so expected paths are built by plain
	 * concatenation.
	 */
	private final String data = page.getApplicationInfo().dataDir + "/";

	{
		// the paths and settings the app's start prepares
		ImageUtil.setAppDataPath(data);
		new ConfigPreferencesInitializer(page);
	}

	@Test
	public void sqlFileFromZipRunsInTheDatabase() throws Exception {
		SqliteInterface.getInstance(page).setContext(data); // as the app's start sets it
		// The SQL file spreads each statement over several lines and separates statements with a
		// blank line; its INSERT gives two value rows, so the table ends with two rows.
		File zip = zip("sql.zip", "a.sql", "CREATE TABLE person\n(name TEXT)\n\nINSERT INTO person VALUES\n('kim')\n('lee')\n");
		Pages.command(page, "SQLITE_EXECUTE_FROM_FILE", "{\"callback\":\"onSql\",\"file_name\":\"" + zip + "\"}");
		assertEquals("javascript:onSql({\"result\":true})", Pages.script(page, "onSql"));
		// The cursor is closed by try-with-resources once the count is checked.
		try (Cursor rows = SqliteInterface.getInstance(page).getDatabaseHandle().rawQuery("SELECT name FROM person", null)) {
			assertEquals(2, rows.getCount());
		}
	}

	@Test
	public void extractFileUnzipsIntoAppData() throws Exception {
		File zip = zip("in.zip", "a.txt", "hello");
		// The relative target "out" is placed under the data directory, and the reply gives the
		// full path.
		Pages.command(page, "EXTRACT_FILE", "{\"callback\":\"onExtract\",\"source_file_name\":\"" + zip + "\",\"target_file_name\":\"out\"}");
		assertEquals(data + "out", json(Pages.script(page, "onExtract")).getString("target_file_name"));
		assertEquals("hello", new String(Files.readAllBytes(new File(data + "out/a.txt").toPath())));
	}

	@Test
	public void openFileStartsAViewerThroughTheFileProvider() throws Exception {
		Files.write(new File(data + "doc.pdf").toPath(), new byte[] { 1 });
		// The internal path type resolves doc.pdf under the data directory; the viewer gets a
		// content URI and the pdf type.
		Pages.command(page, "OPEN_FILE", "{\"callback\":\"onOpen\",\"target_path\":\"doc.pdf\",\"target_path_type\":\"internal\"}");
		Intent view = Pages.started(page);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals("content", view.getData().getScheme());
		assertEquals(data + "doc.pdf", json(Pages.script(page, "onOpen")).getString("file_path"));
	}

	@Test
	public void serverInfoGivesTheConfiguredServer() throws Exception {
		// The static fields are set directly, and the reply copies them as strings.
		AppConfig.serverHost = "127.0.0.1";
		AppConfig.serverPort = "18080";
		Pages.command(page, "GET_SERVER_INFO", "{\"callback\":\"onServer\"}");
		assertEquals("javascript:onServer({\"server_ip\":\"127.0.0.1\",\"server_port\":\"18080\"})", Pages.script(page, "onServer"));
	}

	@Test
	public void deviceInfoDescribesTheDevice() throws Exception {
		Pages.command(page, "GET_DEVICEINFO", "{\"callback\":\"onDevice\"}");
		JSONObject info = json(Pages.script(page, "onDevice"));
		assertEquals("Android", info.getString("os_type"));
		assertEquals(page.getResources().getDisplayMetrics().widthPixels, info.getInt("screen_width"));
		// a version name with a word in it still gives the whole description
		shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName()).versionName = "2.0-beta";
		Pages.command(page, "GET_DEVICEINFO", "{\"callback\":\"onBeta\"}");
		info = json(Pages.script(page, "onBeta"));
		assertEquals("Android", info.getString("os_type"));
		assertEquals("2", info.getString("app_major_version"));
	}

	@Test
	public void cameraCaptureReturnsThePicturePath() throws Exception {
		// The internal directory type puts pics under the data directory, so the reply is data +
		// "pics/a.jpg".
		Pages.command(page, "CAMERA_CAPTURE", "{\"callback\":\"onShot\",\"picture_name\":\"a.jpg\",\"target_directory_type\":\"internal\",\"directory\":\"pics\"}");
		Intent camera = Pages.started(page);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The result is delivered only after the page records onShot as its pending callback, so
		// it is not handed back before the command has set it.
		Pages.await(() -> "onShot".equals(page.getPendingCallback()));
		shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(data + "pics/a.jpg", json(Pages.script(page, "onShot")).getString("result"));
	}

	@Test
	public void speechResultChosenInTheDialogRunsTheCallback() throws Exception {
		Pages.command(page, "SPEECH_RECOGNITION", "{\"callback\":\"onVoice\"}");
		Intent recognizer = Pages.started(page);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
		// Two candidates go into a choice dialog; clicking item 1 must send "yellow" to the
		// callback and close the dialog.
		shadowOf(page).receiveResult(recognizer, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("hello", "yellow"))));
		Dialog dialog = ShadowDialog.getLatestDialog();
		shadowOf((ListView) dialog.findViewById(R.id.ListView01)).performItemClick(1);
		assertEquals("javascript:onVoice({\"result\":\"yellow\"})", Pages.script(page, "onVoice"));
		assertTrue(!dialog.isShowing());
	}

	/**
	 * Writes a zip in the cache folder with one entry holding the text as UTF-8.
	 */
	private File zip(String name, String entry, String text) throws Exception {
		File file = new File(page.getCacheDir(), name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(text.getBytes("UTF-8"));
		}
		return file;
	}
}
