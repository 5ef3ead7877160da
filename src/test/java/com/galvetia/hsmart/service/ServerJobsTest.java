package com.galvetia.hsmart.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.galvetia.hsmart.R;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferencesInitializer;
import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.download.DownloadServiceImpl;
import com.galvetia.hsmart.upload.UploadServiceImpl;
import com.galvetia.hsmart.view.HomeActivity;
import com.galvetia.hsmart.view.LoginActivity;
import com.galvetia.parecis.bizmob.Pages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.AppServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The framework's server jobs, each from its start on the framework application, against the stand-in app server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerJobsTest.App.class)
public class ServerJobsTest {

	/** The framework application; Robolectric runs no bound service, so its two services get the binder a device would give. */
	public static class App extends Smart2ProcessController {
		@Override
		public void onCreate() {
			bind("com.galvetia.hsmart.downloadService", DownloadServiceImpl.class);
			bind("com.galvetia.hsmart.uploadService", UploadServiceImpl.class);
			super.onCreate();
		}

		private void bind(String action, Class<? extends Service> type) {
			Intent intent = new Intent(action).setPackage(getPackageName());
			shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, type),
					Robolectric.setupService(type).onBind(intent));
		}
	}

	private AppServer server;
	private Context app;

	/** Points the stored server, download and update settings at the stand-in, as the settings screen saves them. */
	@Before
	public void setUp() throws Exception {
		server = AppServer.start(0);
		app = RuntimeEnvironment.getApplication();
		String data = app.getApplicationInfo().dataDir + "/";
		LocalFileProviderHsmart.setRootPath(data);
		SharedPreferences prefs = ConfigPreferencesInitializer.getPreferences() != null ? ConfigPreferencesInitializer.getPreferences()
				: app.getSharedPreferences("configurationSharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit().clear().putInt("config_version", 1);
		for (String kind : new String[] { "server", "download", "update" }) {
			edit.putString(kind + "_ip", "127.0.0.1").putString(kind + "_port", String.valueOf(server.port()))
					.putString(kind + "_context", "hsmart").putString(kind + "_ssl", "false");
		}
		// registered a moment ago: the login's licence log (to the address the code names) is not due
		edit.putInt("REGISTER_LICENSE", (int) (System.currentTimeMillis() / 1000)).commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginUpdatesContentThenOpensHome() throws Exception {
		server.addUser("kim", "pw1");
		server.route("SAMPL1", rq -> AppServer.ok(rq, new JSONObject().put("page_count", 2)));
		File site = Files.createTempDirectory("site").toFile();
		new File(site, "main/html").mkdirs();
		Files.write(new File(site, "main/html/main_1.html").toPath(), "<p>one</p>".getBytes(StandardCharsets.UTF_8));
		server.publishContent(1, 0, site);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.id_login_EditText_userId)).setText("kim");
		((EditText) login.findViewById(R.id.id_login_EditText_password)).setText("pw1");
		login.findViewById(R.id.id_login_LoginButton).performClick();

		Intent home = Pages.started(login);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(2, home.getIntExtra("page_count", 0));
		assertTrue(server.loggedIn("kim"));
		File page = new File(app.getApplicationInfo().dataDir, "contents/main/html/main_1.html");
		assertEquals("<p>one</p>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
	}
}
