/*
 * Robolectric tests of more page commands, each run on an ImpMainActivity opened on index.html.
 * Results are read back as the next intent the page started, as the latest dialog, or as the
 * javascript: call that Pages.script captures for a callback name, parsed with json where fields
 * are needed. Screens the page opens, the signature pad and the QR scanner, are built from the
 * started intent, and their result is handed back with receiveResult. Contacts plays the contacts
 * provider, and a JDK HttpServer serves the image to download.
 */
package com.galvetia.hsmart.task;

import static com.galvetia.parecis.bizmob.Pages.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.nativeApp.signature.SignatureActivity;
import com.galvetia.parecis.bizmob.Pages;
import com.galvetia.parecis.bizmob.view.ImpMainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.core.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Further page commands, each sent as a page's mcnc:// URL to the page screen. */
@RunWith(RobolectricTestRunner.class)
public class NewTasksTest {

	/**
	 * JUnit creates a new instance for each test method, so every test gets its own page.
	 */
	private final ImpMainActivity page = Pages.open("index.html");

	@Test
	public void navigationOpensPagesSitesDialerAndApps() throws Exception {
		Pages.command(page, "SHOW_WEB", "{\"target_page\":\"next.html\"}");
		Intent web = Pages.started(page);
		assertEquals("next.html", web.getStringExtra("targetPage"));
		// With a default of true, the check only passes if the extra is present and false.
		assertFalse(web.getBooleanExtra("modal", true));
		Pages.command(page, "SHOW_WEB_MODAL", "{\"target_page\":\"modal.html\"}");
		assertTrue(Pages.started(page).getBooleanExtra("modal", false));

		Pages.command(page, "SHOW_WEBSITE", "{\"uri\":\"https://example.com/a\"}");
		Intent site = Pages.started(page);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://example.com/a", site.getDataString());
		Pages.command(page, "TEL", "{\"number\":\"02-123-4567\"}");
		Intent tel = Pages.started(page);
		assertEquals(Intent.ACTION_DIAL, tel.getAction());
		// The dashes are stripped: 02-123-4567 is dialled as tel:021234567.
		assertEquals("tel:021234567", tel.getDataString());

		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.other";
		app.activityInfo.name = "com.example.other.Main";
		// Gives com.example.other a launcher activity so RUN_APPLICATION can start it;
		// com.example.missing has none and gets an alert naming the package.
		shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.other"), app);
		Pages.command(page, "RUN_APPLICATION", "{\"app_id\":\"com.example.other\"}");
		assertEquals("com.example.other.Main", Pages.started(page).getComponent().getClassName());
		Pages.command(page, "RUN_APPLICATION", "{\"app_id\":\"com.example.missing\"}");
		AlertDialog error = Pages.alert();
		assertEquals("com.example.missing", shadowOf(error).getMessage().toString());
	}

	@Test
	public void waitCursorAndMessageDialogs() throws Exception {
		Pages.command(page, "SHOW_WAIT_CURSOR", "{\"type\":\"show\"}");
		// The wait cursor is found on the activity by its dialog id.
		ProgressDialog cursor = Pages.await(() -> (ProgressDialog) shadowOf(page).getDialogById(1526144));
		assertTrue(cursor.isShowing());
		// Robolectric's removeDialog forgets the dialog without dismissing it.
		Pages.command(page, "SHOW_WAIT_CURSOR", "{\"type\":\"hide\"}");
		assertTrue(Pages.await(() -> shadowOf(page).getDialogById(1526144) == null));

		Pages.command(page, "SHOW_MESSAGE", "{\"title\":\"T\",\"message\":\"Saved\",\"buttons\":[{\"text\":\"OK\",\"callback\":\"onOk\"}]}");
		// The progress dialog is an AlertDialog too and stays the latest one until the message
		// dialog appears, so the wait skips it.
		AlertDialog dialog = Pages.await(() -> ShadowAlertDialog.getLatestAlertDialog() == cursor ? null : ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Saved", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button runs its callback onOk with no arguments.
		Pages.script(page, "onOk()");
	}

	@Test
	public void sqliteExecuteThenSelect() throws Exception {
		// Points rootPath at this app's data directory before the database commands run, since
		// other tests change that static.
		LocalFileProviderHsmart.setRootPath(page.getApplicationInfo().dataDir + "/");
		Pages.command(page, "SQLITE_EXCUTE", "{\"callback\":\"onExec\",\"db_name\":\"t.db\",\"query_list\":"
				+ "[\"CREATE TABLE person (name TEXT)\",\"INSERT INTO person VALUES ('kim')\"]}");
		// query_list runs in order, creating the table and then inserting one row; success is
		// reported as result true.
		assertEquals("javascript:onExec({\"result\":true})", Pages.script(page, "onExec"));
		Pages.command(page, "SQLITE_SELECT", "{\"callback\":\"onRows\",\"db_name\":\"t.db\",\"query\":\"SELECT name FROM person\"}");
		// Rows come back under result as objects keyed by column name.
		assertEquals("javascript:onRows({\"result\":[{\"name\":\"kim\"}]})", Pages.script(page, "onRows"));
	}

	@Test
	public void contactsAreSearchedAndDetailed() throws Exception {
		// Registers Contacts under the contacts authority, so the command's queries reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Pages.command(page, "GET_CONTACT", "{\"search_type\":\"name\",\"search_text\":\"Hong\",\"callback\":\"onList\"}");
		JSONObject item = json(Pages.script(page, "onList")).getJSONArray("list").getJSONObject(0);
		assertEquals("Hong Gildong", item.getString("full_name"));
		// The name, phone and e-mail rows of contact 7 merge into one list item, with contact_id
		// as contact_uid.
		assertEquals("010-1234-5678", item.getString("mobile_number"));
		assertEquals("7", item.getString("contact_uid"));
		Pages.command(page, "GET_CONTACT_DETAIL", "{\"contact_uid\":\"7\",\"callback\":\"onDetail\"}");
		JSONObject body = json(Pages.script(page, "onDetail")).getJSONObject("body");
		// first_name is data2 of the name row, the given-name column.
		assertEquals("Gildong", body.getString("first_name"));
		assertEquals("hong@example.com", body.getString("email"));
		Pages.command(page, "GET_IMAGE", "{\"type\":\"contact\",\"image_id\":\"71\",\"callback\":\"onImage\"}");
		// The photo query yields the bytes 1, 2, 3, which Base64-encode to AQID.
		assertEquals("javascript:onImage(\"AQID\")", Pages.script(page, "onImage"));
	}

	@Test
	public void signatureIsSavedAndReturned() throws Exception {
		Pages.command(page, "GOTO_SIGNATURE", "{\"callback\":\"onSign\",\"target_path\":\"sign.png\",\"target_path_type\":\"external\"}");
		Intent started = Pages.started(page);
		SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, started).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Draws one stroke on the pad from (5,5) to (40,30), then clicks the second view of the
		// second child.
		root.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		root.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
		((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
		// receiveResult delivers the pad's result to the page as its onActivityResult would get
		// it; onSign then carries the saved file's path.
		shadowOf(page).receiveResult(started, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
		String file = json(Pages.script(page, "onSign")).getString("file_path");
		assertTrue(file.endsWith("sign.png") && new File(file).length() > 0);
	}

	@Test
	public void qrCodeFrameIsDecoded() throws Exception {
		Pages.command(page, "QR_AND_BAR_CODE", "{\"callback\":\"onScan\"}");
		Intent started = Pages.started(page);
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
		BitMatrix code = new QRCodeWriter().encode("hello qr", BarcodeFormat.QR_CODE, 240, 240);
		byte[] frame = new byte[240 * 240];
		for (int i = 0; i < frame.length; i++) {
			// Turns the QR matrix into a 240 by 240 luminance frame, one byte per pixel row by
			// row: i % 240 is the column and i / 240 the row, a set module is 0 (dark) and an
			// unset one 255 (light).
			frame[i] = code.get(i % 240, i / 240) ? 0 : (byte) 255;
		}
		// decode takes the frame directly, so no camera is involved.
		scanner.decode(frame, 240, 240);
		shadowOf(page).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		// The scanner's result reaches onScan with the encoded text under data.
		assertEquals("hello qr", json(Pages.script(page, "onScan")).getString("data"));
	}

	@Test
	public void imageIsDownloadedIntoAppFiles() throws Exception {
		// The bytes open like a PNG signature but form no real image; the test only checks that
		// they are stored unchanged.
		byte[] image = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		// Port 0 takes a free port, and a backlog of 0 uses the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img/logo.png", exchange -> {
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image);
			// Closing the exchange completes the response.
			exchange.close();
		});
		server.start();
		try {
			Pages.command(page, "DOWNLOAD_IMAGE", "{\"callback\":\"onImage\",\"url\":\"http://127.0.0.1:"
					+ server.getAddress().getPort() + "/img/logo.png\"}");
			// data.file_path names the stored copy, which is read back and compared byte for byte.
			String file = json(Pages.script(page, "onImage")).getJSONObject("data").getString("file_path");
			assertArrayEquals(image, Files.readAllBytes(new File(file).toPath()));
		} finally {
			// stop(0) shuts down without waiting for open exchanges.
			server.stop(0);
		}
	}

	/** Contacts provider with one contact (id 7): name, mobile and e-mail data rows. */
	public static final class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A query whose first projected column is Photo.PHOTO gets one row of bytes 1, 2, 3;
			// every other query gets the same three data rows whatever the selection.
			if (projection != null && projection[0].equals(ContactsContract.CommonDataKinds.Photo.PHOTO)) {
				MatrixCursor photo = new MatrixCursor(projection);
				photo.addRow(new Object[] { new byte[] { 1, 2, 3 } });
				return photo;
			}
			MatrixCursor cursor = new MatrixCursor(new String[] { "contact_id", "display_name", "mimetype",
					"data1", "data2", "data3", "raw_contact_id", "photo_id" });
			cursor.addRow(new Object[] { "7", "Hong Gildong", "vnd.android.cursor.item/name", "Hong Gildong", "Gildong", "Hong", "70", "0" });
			// data2 2 on the phone row is Phone.TYPE_MOBILE, which the command reports as
			// mobile_number.
			cursor.addRow(new Object[] { "7", "Hong Gildong", "vnd.android.cursor.item/phone_v2", "010-1234-5678", "2", null, "70", "0" });
			cursor.addRow(new Object[] { "7", "Hong Gildong", "vnd.android.cursor.item/email_v2", "hong@example.com", "2", null, "70", "0" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The write methods change nothing; the tests only query.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
