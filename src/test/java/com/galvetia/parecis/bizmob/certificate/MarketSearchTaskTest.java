/*
 * Runs the page command GET_APPSTORE_VERSION through the app against a local market server.
 * MarketStandIn publishes one app and gives the URL that MarketSession reads from a system
 * property. A lookup made before any account is registered must answer result false. After an
 * account is registered, the same lookup must return the published version name and version code.
 */
package com.galvetia.parecis.bizmob.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;

import com.galvetia.parecis.bizmob.Pages;
import com.galvetia.parecis.bizmob.view.ImpMainActivity;
import com.gc.android.market.api.MarketSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.market.MarketStandIn;

/** GET_APPSTORE_VERSION from a page against the stand-in market. */
@RunWith(RobolectricTestRunner.class)
public class MarketSearchTaskTest {
	private MarketStandIn market;

	@After
	public void close() {
		// Stopping the server and clearing the property after each test keeps later tests from
		// sending to a dead server.
		market.stop();
		System.clearProperty(MarketSession.URL_PROPERTY);
	}

	/**
	 * Sends the command with cb as the page's callback name, then finds the script the app
	 * evaluated that starts with "cb(" and parses the JSON it passed. A separate callback name per
	 * call keeps the two answers in one test apart.
	 */
	private static JSONObject run(ImpMainActivity page, String cb) throws Exception {
		Pages.command(page, "GET_APPSTORE_VERSION", "{\"callback\":\"" + cb + "\",\"app_id\":\"com.example.app\"}");
		return Pages.json(Pages.script(page, cb + "("));
	}

	@Test
	public void answersFalseUntilTheAccountIsRegisteredThenTheVersion() throws Exception {
		market = new MarketStandIn();
		market.publish("com.example.app", "Example", "2.1.0", 21);
		// Points MarketSession's /login and /api posts at the local server.
		System.setProperty(MarketSession.URL_PROPERTY, market.url());
		ImpMainActivity page = Pages.open("index.html");
		// a device has an id; Robolectric gives none
		Settings.Secure.putString(page.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// No account is registered yet, so the market refuses the login and the page gets result
		// false.
		assertFalse(run(page, "refused").getBoolean("result"));
		market.registerAccount("account@example.com", "YOUR_PASSWORD");
		JSONObject r = run(page, "found");
		assertEquals("2.1.0", r.getString("version"));
		assertEquals("21", r.getString("version_code"));
	}
}
