/*
 * Robolectric tests of the framework's server jobs, run against AppServer on a free local port.
 * setUp clears the stored configuration and points the server, download and update entries at that
 * port with context hsmart and no SSL, and tearDown stops the server. Each test drives a screen or
 * sends a page command through Pages, then checks what the server recorded, which page script ran,
 * which activity was started or what landed on disk. page() prepares the preferences, app config
 * and download path a MainActivity needs before opening it on index.html, and loggedIn() adds a
 * LOGIN round trip on top.
 */
package com.galvetia.hsmart.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.galvetia.hsmart.R;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferencesInitializer;
import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.configuration.view.NetworkConfigurationActivity;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.image.ImageWrapper;
import com.galvetia.hsmart.potal.DeviceRegistActivity;
import com.galvetia.hsmart.potal.PotalLogic;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.SessionTimeoutReceiver;
import com.galvetia.hsmart.view.HomeActivity;
import com.galvetia.hsmart.view.LoginActivity;
import com.galvetia.hsmart.view.MainActivity;
import com.galvetia.parecis.bizmob.Pages;
import com.galvetia.parecis.bizmob.view.ImpLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/** The framework's server jobs, each from its start under the app's Application, against the stand-in app server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * A RELOAD_WEB body for trcode LOGIN with callback in, carrying user kim and password pw1, the
	 * account the tests add with addUser; loggedIn sends it as RELOAD_WEB and the wipe test sends
	 * it as LOGIN.
	 */
	private static final String LOGIN = "{\"trcode\":\"LOGIN\",\"callback\":\"in\",\"message\":{\"header\":{\"trcode\":\"LOGIN\"},\"body\":{\"user_id\":\"kim\",\"password\":\"pw1\"}}}";

	private AppServer server;
	private Context app;

	/** Points the stored server, download and update settings at the stand-in, as the settings screen saves them. */
	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take a free port, which is read back with port() below.
		server = AppServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// The trailing slash is needed because paths are formed by appending to rootPath, as
		// page() does with AppConfig.downloadDir.
		String data = app.getApplicationInfo().dataDir + "/";
		// the framework provider's start values (other screens' starts change these statics)
		LocalFileProviderHsmart.setRootPath(data);
		LocalFileProviderHsmart.setProviderName("provider.load.localfile.hsmart");
		// Writes into the initializer's preferences when an earlier test already created them, so
		// the framework sees the values there; otherwise it writes to the
		// configurationSharedPreferences file directly.
		SharedPreferences prefs = ConfigPreferencesInitializer.getPreferences() != null ? ConfigPreferencesInitializer.getPreferences()
				: app.getSharedPreferences("configurationSharedPreferences", Context.MODE_PRIVATE);
		// clear() drops whatever an earlier test stored before the fresh entries go in.
		SharedPreferences.Editor edit = prefs.edit().clear().putInt("config_version", 1);
		// Builds keys such as server_ip, download_port and update_ssl; the SSL flag is stored as
		// the string false.
		for (String kind : new String[] { "server", "download", "update" }) {
			edit.putString(kind + "_ip", "127.0.0.1").putString(kind + "_port", String.valueOf(server.port()))
					.putString(kind + "_context", "hsmart").putString(kind + "_ssl", "false");
		}
		// commit() writes synchronously, so the values are in place before any test body starts.
		edit.commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginRegistersTheDeviceThenUpdatesContentAndOpensHome() throws Exception {
		server.addUser("kim", "pw1");
		server.issueActivationCode("A-100", "PRIVATE");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c"); // a device's id
		server.route("SAMPL1", rq -> AppServer.ok(rq, new JSONObject().put("page_count", 2)));
		File site = Files.createTempDirectory("site").toFile();
		new File(site, "main/html").mkdirs();
		Files.write(new File(site, "main/html/main_1.html").toPath(), "<p>one</p>".getBytes(StandardCharsets.UTF_8));
		server.publishContent(1, 0, site);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.id_login_EditText_userId)).setText("kim");
		((EditText) login.findViewById(R.id.id_login_EditText_password)).setText("pw1");
		login.findViewById(R.id.id_login_LoginButton).performClick();
		// The registration screen is built from the intent the login screen started.
		DeviceRegistActivity registration = Robolectric.buildActivity(DeviceRegistActivity.class, Pages.started(login)).setup().get();
		((EditText) registration.findViewById(R.id.id_login_EditText_userId)).setText("A-100");
		((EditText) registration.findViewById(R.id.id_login_EditText_password)).setText("010-1234-5678");
		registration.findViewById(R.id.id_login_LoginButton).performClick();
		// Waits until registration finishes itself before clicking login again.
		Pages.await(registration::isFinishing);
		assertTrue(server.received("LOGIN").isEmpty());
		login.findViewById(R.id.id_login_LoginButton).performClick();

		Intent home = Pages.started(login);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(2, home.getIntExtra("page_count", 0));
		assertTrue(server.loggedIn("kim"));
		// The published main/html/main_1.html is expected under the data dir's contents folder
		// with its text unchanged.
		File page = new File(app.getApplicationInfo().dataDir, "contents/main/html/main_1.html");
		assertEquals("<p>one</p>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
		// the licence log reaches the stored server's licence endpoint
		Pages.await(() -> !server.licenceRequests().isEmpty());
		// a second login from the same screen opens home again
		login.findViewById(R.id.id_login_LoginButton).performClick();
		assertEquals(HomeActivity.class.getName(), Pages.started(login).getComponent().getClassName());
	}

	@Test
	public void refusedLoginShowsTheRefusal() throws Exception {
		server.addUser("kim", "pw1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		PotalLogic.saveDeviceRegistration("01234566789"); // registered, as ActivationTask saves it
		((EditText) login.findViewById(R.id.id_login_EditText_userId)).setText("kim");
		((EditText) login.findViewById(R.id.id_login_EditText_password)).setText("bad");
		login.findViewById(R.id.id_login_LoginButton).performClick();
		// With the device already saved as registered, the wrong password goes straight to LOGIN;
		// the alert shows the server's error code and message, and no session opens.
		assertEquals("AUTH001 invalid user id or password", shadowOf(Pages.alert()).getMessage().toString());
		assertFalse(server.loggedIn("kim"));
	}

	@Test
	public void pageDataRequestGetsTheServersAnswer() throws Exception {
		// The route answers with a + b from the request body, so 2 + 3 reaches the page's cb
		// callback as sum 5.
		server.route("TR0001", rq -> AppServer.ok(rq, new JSONObject().put("sum", rq.getJSONObject("body").getInt("a") + rq.getJSONObject("body").getInt("b"))));
		MainActivity page = page();
		Pages.command(page, "RELOAD_WEB", "{\"trcode\":\"TR0001\",\"callback\":\"cb\",\"message\":{\"header\":{\"trcode\":\"TR0001\"},\"body\":{\"a\":2,\"b\":3}}}");
		assertTrue(Pages.script(page, "cb(").contains("\"sum\":5"));
	}

	@Test
	public void downloadResumesFromThePartFileAndOpensThroughTheProvider() throws Exception {
		byte[] data = "0123456789abcdefghij".getBytes(StandardCharsets.UTF_8);
		server.putFile("files/report.pdf", data);
		File dir = new File(AbstractDownloadService.getDownloadPath());
		dir.mkdirs();
		// A part file temp_report.pdf already holds the first 5 of the 20 bytes.
		Files.write(new File(dir, "temp_report.pdf").toPath(), "01234".getBytes(StandardCharsets.UTF_8));
		MainActivity page = page();
		Pages.command(page, "GOTO_DOWNLOAD", "{\"uri\":\"files/report.pdf?x=1\",\"display_name\":\"report.pdf\",\"mode\":3}");
		Intent view = Pages.started(page);
		// The provider name comes from setUp and the file name from display_name, under download/.
		assertEquals("content://provider.load.localfile.hsmart/download/report.pdf", view.getData().toString());
		// Reading the provider URI must yield all 20 served bytes, so the kept part and the
		// fetched rest join without gap or overlap.
		try (ParcelFileDescriptor file = app.getContentResolver().openFileDescriptor(view.getData(), "r")) {
			assertArrayEquals(data, new FileInputStream(file.getFileDescriptor()).readAllBytes());
		}
	}

	@Test
	public void managedDownloadPostsItsProgressAndCompletion() throws Exception {
		server.putFile("files/a.txt", new byte[100000]);
		MainActivity page = page();
		// method manager hands the download to a service that posts notifications; the test waits
		// for the one titled a.txt.
		Pages.command(page, "GOTO_DOWNLOAD", "{\"uri\":\"files/a.txt?x=1\",\"display_name\":\"a.txt\",\"method\":\"manager\"}");
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification done = Pages.await(() -> shadowOf(notes).getAllNotifications().stream()
				.filter(n -> "a.txt".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().orElse(null));
		assertEquals(app.getString(R.string.dsi_txt_complete2), done.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("download", done.getChannelId());
		// The whole 100000-byte body is on disk under the download path.
		assertEquals(100000, new File(AbstractDownloadService.getDownloadPath(), "a.txt").length());
	}

	@Test
	public void uploadCarriesTheSessionAndTheFile() throws Exception {
		server.addUser("kim", "pw1");
		// The page is logged in, so the upload carries kim's session and the server attributes it
		// to kim.
		MainActivity page = loggedIn();
		File photo = new File(app.getFilesDir(), "p.jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		Pages.command(page, "UPLOAD_FORM_DATA", "{\"uri\":\"/photo\",\"success_callback\":\"ok\",\"error_callback\":\"err\","
				+ "\"data\":[{\"name\":\"title\",\"value\":\"제목\"}],\"stream_data\":[{\"uid\":\"f1\",\"file_name\":\"p.jpg\",\"file_id\":\"" + photo + "\"}]}");
		AppServer.Upload up = Pages.await(() -> server.uploads().isEmpty() ? null : server.uploads().get(0));
		assertEquals("kim", up.user);
		assertEquals("제목", up.text("title"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, up.file("f1").data);
		// On success the ok callback runs with no arguments.
		assertEquals("javascript:ok()", Pages.script(page, "ok("));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a device's graphics
	public void imageUploadsSendTheResizedImage() throws Exception {
		File photo = new File(app.getFilesDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8 by 4 PNG, so each resize keeps a 2:1 width to height ratio.
			Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MainActivity page = page();
		Pages.command(page, "UPLOAD_IMAGE_DATA", "{\"uri\":\"/photo\",\"success_callback\":\"ok\",\"error_callback\":\"err\","
				+ "\"data\":[],\"stream_data\":[{\"uid\":\"f1\",\"file_name\":\"p.jpg\",\"file_id\":\"" + photo + "\",\"resize_flag\":true,\"resize_width\":4}]}");
		byte[] sent = Pages.await(() -> server.uploads().isEmpty() ? null : server.uploads().get(0)).file("f1").data;
		// resize_width 4 halves the 8-pixel width, so the sent image is 2 high.
		assertEquals(2, BitmapFactory.decodeByteArray(sent, 0, sent.length).getHeight());

		Pages.command(page, "GOTO_FILE_UPLOAD", "{\"callback\":\"up\",\"uri\":\"" + photo + "\",\"attribute_name\":\"photo\",\"resize_flag\":true,"
				+ "\"resize_width\":2,\"trcode\":\"TR0002\",\"message\":{\"header\":{\"trcode\":\"TR0002\"},\"body\":{}}}");
		byte[] photoSent = Base64.getDecoder().decode(Pages.await(() -> server.received("TR0002").isEmpty() ? null
				: server.received("TR0002").get(0)).getJSONObject("body").getString("photo"));
		// GOTO_FILE_UPLOAD puts the image Base64-encoded in the TR0002 body under attribute_name
		// photo; width 2 gives height 1.
		assertEquals(1, BitmapFactory.decodeByteArray(photoSent, 0, photoSent.length).getHeight());
	}

	@Test
	public void remoteWipeDeletesTheContentsAndSettingsAndExits() throws Exception {
		// The account is flagged for remote wipe, so the login answer triggers it.
		server.addUser("kim", "pw1").remoteWipe = true;
		MainActivity page = page();
		ImageUtil.setAppDataPath(LocalFileProviderHsmart.rootPath); // as the login screen's start sets it
		File contents = new File(LocalFileProviderHsmart.rootPath, "contents/main");
		contents.mkdirs();
		Pages.command(page, "LOGIN", LOGIN);
		// The wipe deletes contents/main and the stored server settings and ends by starting an
		// activity with Exit true.
		assertTrue(Pages.started(page).getBooleanExtra("Exit", false));
		assertFalse(contents.exists());
		// An empty server ip shows the stored settings were cleared.
		assertEquals("", ConfigPreferences.getServerIp());
	}

	@Test
	public void expiredSessionLogsOutFromTheErrorDialog() throws Exception {
		server.addUser("kim", "pw1");
		MainActivity page = loggedIn();
		// Expiring kim's sessions on the server makes the next request fail with an ERR000 error.
		server.expireSessions("kim");
		Pages.command(page, "RELOAD_WEB", "{\"trcode\":\"TR0001\",\"callback\":\"cb\",\"message\":{\"header\":{\"trcode\":\"TR0001\"},\"body\":{}}}");
		// the dialog after the request's wait dialog
		AlertDialog dialog = Pages.alert();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("ERR000"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the error dialog starts an activity with Logout true.
		assertTrue(Pages.started(page).getBooleanExtra("Logout", false));
	}

	@Test
	public void logoutEndsTheServerSession() throws Exception {
		server.addUser("kim", "pw1");
		MainActivity page = loggedIn();
		// kill_type logout both opens the logout page and ends kim's session on the server.
		Pages.command(page, "APPLICATION_EXIT", "{\"user_id\":\"kim\",\"kill_type\":\"logout\"}");
		assertTrue(Pages.started(page).getBooleanExtra("Logout", false));
		assertFalse(server.loggedIn("kim"));
	}

	@Test
	public void sessionTimeoutOpensTheLogoutPage() throws Exception {
		page();
		// The broadcast is addressed to SessionTimeoutReceiver with the package-prefixed action;
		// the Application then starts ImpLoginActivity with Logout true.
		app.sendBroadcast(new Intent(app, SessionTimeoutReceiver.class).setAction(app.getPackageName() + ".SessionTimeout"));
		Intent logout = Pages.await(() -> shadowOf((Application) app).getNextStartedActivity());
		assertEquals(ImpLoginActivity.class.getName(), logout.getComponent().getClassName());
		assertTrue(logout.getBooleanExtra("Logout", false));
	}

	@Test
	public void licenceRegistrationIsRefused() throws Exception {
		MainActivity page = page();
		Pages.command(page, "REGISTER_LICENSE", "{\"url\":\"http://127.0.0.1:" + server.port() + "/hsmart/license/insertLicense.json\","
				+ "\"message\":{\"license_no\":\"LIC-kim\",\"user_id\":\"kim\"}}");
		// The server receives license_no LIC-kim in the request body but refuses it.
		assertEquals("LIC-kim", Pages.await(() -> server.licenceRequests().isEmpty() ? null : server.licenceRequests().get(0)).getString("license_no"));
		// A short pause gives the job time to store a result; the REGISTER_LICENSE preference must
		// still be absent, read as the -1 default.
		Thread.sleep(300);
		assertEquals(-1, ConfigPreferencesInitializer.getPreferences().getInt("REGISTER_LICENSE", -1));
	}

	@Test
	public void phoneStateOpensTheLoginScreen() {
		// A phone state broadcast alone makes the Application start LoginActivity.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Intent login = Pages.await(() -> shadowOf((Application) app).getNextStartedActivity());
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void connectivityChangeToastsTheNetwork() {
		// A connectivity broadcast shows a toast that names the network type.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(Pages.await(ShadowToast::getTextOfLatestToast).contains("Network Type"));
	}

	@Test
	public void adminIdOpensTheSettingsAndTheirTemplates() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.id_login_EditText_userId)).setText("_Admin");
		// The id _Admin, with no password, opens NetworkConfigurationActivity instead of logging
		// in.
		login.findViewById(R.id.id_login_LoginButton).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(NetworkConfigurationActivity.class.getName(), started.getComponent().getClassName());

		// a repository template fills the fields but carries no push context
		ConfigPreferences.setWebContentsUrl("http://127.0.0.1:" + server.port() + "/repo");
		// ImageWrapper's mode is static, so the finally block puts it back to 1 for later tests.
		ImageWrapper.setMode(3);
		try {
			NetworkConfigurationActivity settings = Robolectric.buildActivity(NetworkConfigurationActivity.class, started).setup().get();
			// Waits for the first template entry, tagged 1, to appear in the settings window, then
			// picks it.
			Pages.<View>await(() -> settings.getWindow().getDecorView().findViewWithTag(1)).performClick();
			assertEquals("", ((EditText) settings.findViewById(R.id.id_configuration_Push_AccessContextEditText)).getText().toString());
		} finally {
			ImageWrapper.setMode(1);
		}
	}

	/**
	 * Sends LOGIN as a RELOAD_WEB request and waits for the in callback, so the session exists
	 * when the test goes on.
	 */
	private MainActivity loggedIn() throws Exception {
		MainActivity page = page();
		Pages.command(page, "RELOAD_WEB", LOGIN);
		Pages.script(page, "in(");
		return page;
	}

	private MainActivity page() {
		// The initializer gets its context from a LoginActivity that is built but not started.
		new ConfigPreferencesInitializer(Robolectric.buildActivity(LoginActivity.class).get());
		ConfigPreferences.getInstance();
		ConfigPreferences.loadAppConfig();
		// The download path sits under rootPath, which setUp resets for each test.
		AbstractDownloadService.setDownloadPath(LocalFileProviderHsmart.rootPath + AppConfig.downloadDir);
		MainActivity page = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("targetPage", "index.html")).setup().get();
		// Returns only once the WebView has loaded a URL, so the commands sent next reach a loaded
		// page.
		Pages.await(() -> shadowOf(page.webView).getLastLoadedUrl());
		return page;
	}
}
