package com.galvetia.parecis.bizmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.parecis.bizmob.project.JSInterface;
import com.galvetia.parecis.bizmob.view.ForegroundService;
import com.galvetia.parecis.bizmob.view.ImpLoginActivity;
import com.galvetia.parecis.bizmob.view.ImpMainActivity;
import com.galvetia.parecis.hrdkorea.qnet.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;

import java.util.Collections;

/**
 * The launcher's own parts before and after its start gate: the permission guide page, its own mcnc://
 * ids, the intents it is handed again and the external callback. The gate (root check) is not reached here: the
 * permissions are not granted.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	/**
	 * A field, so JUnit starts a new server for every test method; stop() ends it after each one.
	 */
	private final AppServer server = AppServerJobsTest.start();
	/**
	 * setup() takes the activity through create, start and resume with the two external extras,
	 * which the callback test expects to be used and then removed.
	 */
	private final ActivityController<ImpLoginActivity> controller = Robolectric.buildActivity(ImpLoginActivity.class,
			new Intent().putExtra("external_callback", "onExternal").putExtra("external_data", "{\"a\":1}")).setup();
	private final ImpLoginActivity login = controller.get();

	@Before
	public void pointAtServer() {
		// Runs after the activity exists because the settings initializer takes it as its context.
		Pages.useServer(login, server);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void guidePageAsksForThePermissionsAndExits() throws Exception {
		// With no permissions granted, create loads the guide page into wv, not into webView.
		assertEquals("file:///android_asset/permission/html/guide02.html", shadowOf(login.wv).getLastLoadedUrl());
		// Calling checkPermission on the object bound as "Android" does what the guide page's
		// button does.
		JSInterface guide = (JSInterface) shadowOf(login.wv).getJavascriptInterface("Android");
		guide.checkPermission();
		// The test waits for wv to be cleared before it reads the permission request.
		Pages.await(() -> login.wv == null);
		assertEquals(4444, shadowOf(login).getLastRequestedPermission().requestCode);
		// Passing back three denials must end the app with a toast instead of reaching the start
		// gate.
		login.onRequestPermissionsResult(4444, shadowOf(login).getLastRequestedPermission().requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertEquals("권한이 없어 앱이 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
	}

	@Test
	public void ownCommandsSetBarsReloadOnlyWithATargetAndGoToPages() throws Exception {
		Pages.command(login, "SET_APP", "{\"titlebar\":{\"visible\":true}}");
		assertEquals(View.VISIBLE, login.contentLayout.getVisibility());
		// Without target_page the reload starts no screen; the null check made after the targeted
		// reload's intent is taken proves it.
		Pages.command(login, "RELOAD_WEB", "{}");
		Pages.command(login, "RELOAD_WEB", "{\"target_page\":\"main.html\"}");
		// Started intents queue in order, so this is the targeted reload's intent.
		Intent main = Pages.started(login);
		assertEquals(ImpMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("main.html", main.getStringExtra("targetPage"));
		assertNull(shadowOf(login).getNextStartedActivity());
		// The GOTO_WEB below names TR0001, so the server gets an answer for it first.
		server.answer("TR0001", new JSONObject());
		Pages.command(login, "GOTO_WEB", "{\"trcode\":\"TR0001\",\"target_page\":\"next.html\",\"message\":{\"header\":{},\"body\":{}}}");
		assertEquals("next.html", Pages.started(login).getStringExtra("targetPage"));
		((JSInterface) shadowOf(login.wv).getJavascriptInterface("Android")).applicationExit();
		assertTrue(login.isFinishing());
	}

	@Test
	public void logoutReloadsTheStartPage() throws Exception {
		Smart2ProcessController.sharedValues.put("k", "v");
		// newIntent hands the Logout extra to the running launcher instead of building a new one.
		controller.newIntent(new Intent().putExtra("Logout", true));
		assertTrue(Smart2ProcessController.sharedValues.isEmpty());
		// The start page goes into webView, not into the guide's wv.
		assertTrue(shadowOf(login.webView).getLastLoadedUrl().endsWith("/login/html/login.html"));
		Pages.await(() -> login.webView.isShown()); // the version check answered: the page is back
	}

	@Test
	public void exitAndSessionTimeoutEndTheApp() throws Exception {
		// the restart watcher thread ends on this entry; on a device killProcess ends the process first
		shadowOf((ActivityManager) login.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo()));
		// ShadowProcess records killProcess instead of ending the test JVM, so the kill can be
		// asserted.
		controller.newIntent(new Intent().putExtra("session_timeout", true));
		assertTrue(login.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Clearing the record makes the next check prove that APPLICATION_EXIT kills the process
		// on its own.
		ShadowProcess.clearKilledProcesses();
		Pages.command(login, "APPLICATION_EXIT", "{}");
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void foregroundServiceShowsTheAppIcon() {
		// as the start (initApp) starts it
		ForegroundService service = Robolectric.buildService(ForegroundService.class,
				new Intent("parecis.hrdkorea.qnet.FOREGROUND")).create().startCommand(0, 1).get();
		// The notification the service put in the foreground must carry the app icon.
		assertEquals(R.drawable.app_icon, shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId());
	}

	@Test
	public void externalCallbackRunsOnceWhenThePageHasLoaded() throws Exception {
		// the bridge's ready script goes to the frame given, the callback to the page
		shadowOf(login.webView).getWebViewClient().onPageFinished(new WebView(login), "file:///login.html");
		// external_data becomes the callback's argument unchanged.
		assertEquals("javascript:onExternal({\"a\":1})", Pages.script(login, "onExternal"));
		// The extra is taken off the intent, so later page loads find no callback to run.
		assertFalse(login.getIntent().hasExtra("external_callback"));
	}
}
