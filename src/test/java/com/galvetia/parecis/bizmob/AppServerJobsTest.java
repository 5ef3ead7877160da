/*
 * Runs the app's server-backed page commands against an AppServer started on a free local port for
 * each test. The jobs checked are the content update on restart, app package downloads and the
 * version check, RELOAD_WEB, AUTH, file and image downloads, the paged image viewer and the
 * payment screen. Field initializers start the server and open the page, @Before points the page
 * at the server, and @After stops it. base is the server's /hsmart/ root, used where a command
 * takes a full URL. Outcomes are read from started intents, callback javascript, files on disk or
 * what the server recorded.
 */
package com.galvetia.parecis.bizmob;

import static com.galvetia.parecis.bizmob.Pages.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.view.DownloadListActivity;
import com.galvetia.parecis.bizmob.nativeView.imageViewer.ImageViewActivity;
import com.galvetia.parecis.bizmob.view.ImpLoginActivity;
import com.galvetia.parecis.bizmob.view.ImpMainActivity;
import com.galvetia.parecis.bizmob.view.TossPaymentsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The app's server jobs from a page's mcnc:// URL, against the stand-in app server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppServerJobsTest {

	/**
	 * A field initializer here may not throw a checked exception, so start wraps the failure in
	 * IllegalStateException.
	 */
	private final AppServer server = start();
	private final ImpMainActivity page = Pages.open("index.html");
	/**
	 * Built from the server's port, so it has to follow the server field.
	 */
	private final String base = "http://127.0.0.1:" + server.port() + "/hsmart/";

	static AppServer start() {
		try {
			return AppServer.start(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void pointAtServer() {
		Pages.useServer(page, server);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void update20DownloadsTheContentAndShowsTheStartPage() throws Exception {
		// The login screen is built first, and the data and download paths are set under its data
		// directory.
		ImpLoginActivity login = Robolectric.buildActivity(ImpLoginActivity.class).setup().get();
		String data = login.getApplicationInfo().dataDir + "/";
		ImageUtil.setAppDataPath(data);
		AbstractDownloadService.setDownloadPath(data + "download/");
		// The content major version is set to 0 and version 1.0 is published with a login page, so
		// the check on restart finds newer content.
		ConfigPreferences.setVersionContentMajor(0);
		File content = Files.createTempDirectory("content").toFile();
		new File(content, "login/html").mkdirs();
		Files.write(new File(content, "login/html/login.html").toPath(), "<p>login</p>".getBytes());
		server.publishContent(1, 0, content);

		// the restart shows the splash and checks the content version (UPDATE20), as the start does
		Pages.command(login, "APPLICATION_RESTART", "{}");
		Pages.await(() -> login.webView.isShown());
		String loaded = shadowOf(login.webView).getLastLoadedUrl();
		// The last loaded URL is a file URI into the downloaded content, and the file holds the
		// published login page.
		assertEquals("<p>login</p>", new String(Files.readAllBytes(new File(URI.create(loaded)).toPath())));
		assertEquals(1, ConfigPreferences.getVersionContentMajor());
	}

	@Test
	public void downloadedAndNewerAppPackagesOpenTheInstaller() throws Exception {
		String downloads = page.getApplicationInfo().dataDir + "/download/";
		AbstractDownloadService.setDownloadPath(downloads); // as the start sets it
		server.putFile("files/tool.apk", new byte[] { 4, 2 });
		// The URI with a query and the one without both give an installer intent for the same two
		// bytes.
		Pages.command(page, "GOTO_DOWNLOAD", "{\"uri\":\"files/tool.apk?x=1\",\"display_name\":\"tool.apk\"}");
		assertInstalls(new byte[] { 4, 2 }, Pages.started(page));
		Pages.command(page, "GOTO_DOWNLOAD", "{\"uri\":\"files/tool.apk\",\"display_name\":\"plain.apk\"}");
		assertInstalls(new byte[] { 4, 2 }, Pages.started(page));

		// A package already in the download folder is item 0 of the list, and clicking it opens
		// the installer for it.
		Files.write(new File(downloads, "kept.apk").toPath(), new byte[] { 9 });
		DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		list.onItemClick(null, null, 0, 0);
		assertInstalls(new byte[] { 9 }, Pages.started(list));

		// App version 2 is published, so VERSION_CHECK finds a newer app and opens the installer
		// with its bytes.
		server.publishApp(2, new byte[] { 5, 6, 7 });
		Pages.command(page, "VERSION_CHECK", "{\"trcode\":\"ZZ0006\"}");
		assertInstalls(new byte[] { 5, 6, 7 }, Pages.started(page));
	}

	/**
	 * Checks the package archive type and that the file behind the data URI's path holds exactly
	 * the given bytes.
	 */
	private static void assertInstalls(byte[] apk, Intent install) throws Exception {
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void reloadWebAnswersTheServerReplyOrItsError() throws Exception {
		// An answered trcode gives the canned body; MQ1001 has no answer, so the header carries
		// error_code ERR404.
		server.answer("MQ1000", new JSONObject("{\"name\":\"kim\"}"));
		Pages.command(page, "RELOAD_WEB", "{\"trcode\":\"MQ1000\",\"callback\":\"onData\",\"message\":{\"header\":{},\"body\":{}}}");
		assertEquals("kim", json(Pages.script(page, "onData")).getJSONObject("body").getString("name"));
		Pages.command(page, "RELOAD_WEB", "{\"trcode\":\"MQ1001\",\"callback\":\"onMissing\",\"message\":{\"header\":{},\"body\":{}}}");
		assertEquals("ERR404", json(Pages.script(page, "onMissing")).getJSONObject("header").getString("error_code"));
	}

	@Test
	public void authLogsInAndHandsTheLegacyReply() throws Exception {
		// AUTH logs in and then sends the legacy request, whose reply body reaches the callback; a
		// wrong password gives AUTH001 in the header instead.
		server.addUser("hong", "pw1");
		server.answer("MQ2000", new JSONObject("{\"user_name\":\"Hong\"}"));
		String legacy = "\"legacy_trcode\":\"MQ2000\",\"legacy_message\":{\"header\":{\"trcode\":\"MQ2000\"},\"body\":{}}";
		Pages.command(page, "AUTH", "{\"callback\":\"onLogin\",\"auth_info\":{\"user_id\":\"hong\",\"password\":\"pw1\"}," + legacy + "}");
		assertEquals("Hong", json(Pages.script(page, "onLogin")).getJSONObject("body").getString("user_name"));
		assertTrue(server.loggedIn("hong"));
		Pages.command(page, "AUTH", "{\"callback\":\"onRefused\",\"auth_info\":{\"user_id\":\"hong\",\"password\":\"bad\"}," + legacy + "}");
		assertEquals("AUTH001", json(Pages.script(page, "onRefused")).getJSONObject("header").getString("error_code"));
	}

	@Test
	public void downloadExternalFileSavesItAndOpensAViewer() throws Exception {
		server.putFile("files/report.pdf", new byte[] { 7, 8, 9 });
		// With overwrite set, the file is saved as docs/report.pdf under the external files
		// directory and a viewer opens on that path, holding all 3 bytes.
		Pages.command(page, "DOWNLOAD_EXTERNAL_FILE", "{\"callback\":\"onDown\",\"url\":\"" + base + "files/report.pdf\","
				+ "\"dir\":\"docs\",\"file_name\":\"report.pdf\",\"overwrite_flag\":true}");
		Intent view = Pages.started(page);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File saved = new File(page.getExternalFilesDir(null), "docs/report.pdf");
		assertEquals(saved.getPath(), view.getData().getPath());
		assertEquals(3, saved.length());
	}

	@Test
	public void imagePageViewerFetchesAndPagesThroughTheConvertedDocument() throws Exception {
		// Two pages are converted, and the viewer gets their URLs with file_name 1 and 2.
		server.addDocument("d1", List.of(new byte[] { 1, 2 }, new byte[] { 3, 4 })).convertAll();
		String url = base + "download/document/d1?file_name=";
		Pages.command(page, "SHOW_IMAGE_DOCUZEN", "{\"callback\":\"onClose\",\"message\":{\"list\":[{\"url\":\"" + url + "1\"},{\"url\":\"" + url + "2\"}]}}");
		Intent intent = Pages.started(page);
		assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
		// The first page is shown as d1_1.png under the caption "1 / 2".
		assertArrayEquals(new byte[] { 1, 2 }, shownPage(viewer, "d1_1.png", "1 / 2"));
		((ViewGroup) viewer.contentLayout.getChildAt(2)).getChildAt(0).performClick(); // next, in the right button bar
		assertArrayEquals(new byte[] { 3, 4 }, shownPage(viewer, "d1_2.png", "2 / 2"));
		((ViewGroup) viewer.contentLayout.getChildAt(0)).getChildAt(1).performClick(); // previous, in the left button bar
		assertArrayEquals(new byte[] { 1, 2 }, shownPage(viewer, "d1_1.png", "1 / 2"));
	}

	@Test
	public void downloadImageAnswersTheServersRefusalAndAMissingImage() throws Exception {
		// d2 is never converted, so the server refuses and its text comes back as error_text.
		server.addDocument("d2", List.of(new byte[] { 1 }));
		Pages.command(page, "DOWNLOAD_IMAGE", "{\"callback\":\"onImage\",\"url\":\"" + base + "download/document/d2?file_name=1\"}");
		JSONObject result = json(Pages.script(page, "onImage"));
		assertFalse(result.getBoolean("result"));
		assertEquals("page 1 not converted", result.getString("error_text"));
		// A relative URL that the server does not have gives an error_text starting "Http Error
		// 404", and nothing is saved.
		Pages.command(page, "DOWNLOAD_IMAGE", "{\"callback\":\"onMissing\",\"url\":\"contents/none.png\"}");
		JSONObject missing = json(Pages.script(page, "onMissing"));
		assertFalse(missing.getBoolean("result"));
		assertTrue(missing.getString("error_text").startsWith("Http Error 404"));
		assertFalse(new File(page.getFilesDir(), "none.png").exists());
	}

	/** the page file the viewer shows once it is the one named (the server's file_name) under its caption */
	private static byte[] shownPage(ImageViewActivity viewer, String name, String caption) throws Exception {
		// Waits until the last loaded URL ends with the page's name and the caption is on screen,
		// and yields that URL.
		String shown = Pages.await(() -> {
			String url = shadowOf(viewer.webView).getLastLoadedUrl();
			return url != null && url.endsWith("/" + name) && hasText(viewer.getWindow().getDecorView(), caption) ? url : null;
		});
		// Drops the URL's first 8 characters, the scheme prefix, and reads that file.
		return Files.readAllBytes(new File(shown.substring(8)).toPath());
	}

	/**
	 * True when any TextView in the tree shows exactly the text, searched depth-first.
	 */
	private static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}

	@Test
	public void paymentPageResultReachesThePageCallback() throws Exception {
		// The payment screen gets the server's pay URL and the post data in its intent.
		Pages.command(page, "OPEN_TOSSPAYMENTS", "{\"callback\":\"onPay\",\"url\":\"" + base + "pay\","
				+ "\"post_data\":{\"orderId\":\"o-1\",\"amount\":\"1000\"}}");
		Intent started = Pages.started(page);
		TossPaymentsActivity pay = Robolectric.buildActivity(TossPaymentsActivity.class, started).setup().get();
		// the page the WebView is given for the POST; its button hands var r to Qnet.closeTossPayments
		pay.closeTossPayments(paymentResult(started.getStringExtra("url"), "orderId=o-1&amount=1000"));
		// The payment screen's result code and intent are handed back to the page as the result of
		// the intent it started; the callback reports false, and the server recorded the posted
		// amount.
		shadowOf(page).receiveResult(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		JSONObject result = json(Pages.script(page, "onPay"));
		assertFalse(result.getBoolean("result"));
		assertEquals("1000", server.order("o-1").fields.get("amount"));
	}

	/**
	 * POSTs the form to the URL and returns the object literal assigned to var r in the page; the
	 * lazy match stops at the first "});", and the assert fails when no such assignment is found.
	 */
	private static String paymentResult(String url, String form) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = con.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		Matcher m = Pattern.compile("var r = (\\{.*?\\});").matcher(new String(con.getInputStream().readAllBytes(), "UTF-8"));
		assertTrue(m.find());
		return m.group(1);
	}
}
