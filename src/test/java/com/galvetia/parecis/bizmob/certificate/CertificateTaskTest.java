/*
 * Runs the certificate commands a page can send, using a newly issued RSA certificate and its
 * encrypted key placed in the app's data folder. The server is routed to the certificate handlers.
 * Each test opens the page screen, points its settings at the server, sends commands through
 * Pages.command and parses the callback script the page is given. Signing and text encryption are
 * checked from the server side.
 */
package com.galvetia.parecis.bizmob.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvetia.parecis.bizmob.Pages;
import com.galvetia.parecis.bizmob.view.ImpMainActivity;

import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;
import stubs.server.CertRelay;
import stubs.server.CertificateRoutes;

/** CERTIFICATE_LIST (types 1-6) and TEXT_CRYPTO from a page, on a real certificate and encrypted key. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTaskTest {
	/**
	 * One provider instance is handed to both the signer builder and the key encryptor builder
	 * through setProvider.
	 */
	private static final BouncyCastleProvider BC = new BouncyCastleProvider();
	/**
	 * The folder name and the expected subjectName are written in lower case in cn-to-c order,
	 * while issue() writes the subject from C to CN.
	 */
	private static final String DN = "cn=Hong Gildong,ou=personal,o=yessign,c=KR";
	private static final String PW = "pass1234!";

	private final CertificateRoutes routes = new CertificateRoutes();
	private AppServer server;
	private ImpMainActivity page;

	@Before
	public void open() throws Exception {
		server = AppServer.start(0);
		server.route("MQ0000", routes::mq0000);
		server.route("MQ0001", routes::mq0001);
		// The page opens before useServer because useServer needs an activity to set up the
		// settings.
		page = Pages.open("index.html");
		Pages.useServer(page, server);
	}

	@After
	public void close() {
		server.stop();
	}

	/** A certificate for DN from a test CA, and its private key encrypted under PW. */
	private static byte[][] issue() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		// The ca pair only signs; the user pair's public key goes into the certificate and its
		// private key into signPri.key.
		KeyPair ca = g.generateKeyPair(), user = g.generateKeyPair();
		long now = System.currentTimeMillis();
		// Valid from one minute ago to 365 days ahead (86400000 ms is one day), so it lists as not
		// expired; showsDetail expects the serial 4660 back.
		byte[] cert = new JcaX509v3CertificateBuilder(new X500Name("C=KR,O=yessign,CN=Test CA"), BigInteger.valueOf(4660),
				new Date(now - 60000), new Date(now + 86400000L * 365), new X500Name("C=KR,O=yessign,OU=personal,CN=Hong Gildong"),
				user.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(ca.getPrivate())).getEncoded();
		// The key is wrapped as PKCS#8 encrypted with AES-256-CBC under PW, the password that
		// types 5 and 6 must give.
		byte[] key = new PKCS8EncryptedPrivateKeyInfoBuilder(PrivateKeyInfo.getInstance(user.getPrivate().getEncoded()))
				.build(new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.AES_256_CBC).setProvider(BC)
						.setPassword(PW.toCharArray()).build()).getEncoded();
		return new byte[][] { cert, key };
	}

	/** Stores a new pair as NPKI/yessign/USER/DN/{signCert.der,signPri.key} in the app's data folder. */
	private File place() throws Exception {
		byte[][] pair = issue();
		// getFilesDir().getParent() is the app's data directory, so the NPKI tree sits beside
		// files, not inside it.
		File dir = new File(page.getFilesDir().getParent(), "NPKI/yessign/USER/" + DN);
		dir.mkdirs();
		Files.write(new File(dir, "signCert.der").toPath(), pair[0]);
		Files.write(new File(dir, "signPri.key").toPath(), pair[1]);
		return dir;
	}

	/** Sends the command with callback cb and returns what the page's cb is given (the page runs it as script). */
	private JSONObject run(String id, String cb, String param) throws Exception {
		// param holds JSON members without braces, so cb "list" with "\"type\":2" sends
		// {"callback":"list","type":2}.
		Pages.command(page, id, "{\"callback\":\"" + cb + "\"," + param + "}");
		// Waits for a script that begins with javascript:cb( and parses the text between its first
		// '(' and its last ')'.
		return Pages.json(Pages.script(page, cb + "("));
	}

	/**
	 * Matches the part anywhere in the last script, for answers whose start is not known in
	 * advance.
	 */
	private String script(String part) {
		return Pages.await(() -> {
			String js = shadowOf(page.webView).getLastEvaluatedJavascript();
			return js != null && js.contains(part) ? js : null;
		});
	}

	@Test
	public void listsStoredCertificates() throws Exception {
		place();
		JSONObject cert = run("CERTIFICATE_LIST", "list", "\"type\":2").getJSONArray("certificates").getJSONObject(0);
		assertEquals(DN, cert.getString("subjectName"));
		assertEquals("yessign", cert.getString("issuerName"));
		assertEquals(0, cert.getInt("expiredImg"));
	}

	@Test
	public void showsDetail() throws Exception {
		place();
		JSONObject detail = run("CERTIFICATE_LIST", "detail", "\"type\":3,\"position\":0").getJSONObject("detail_info");
		assertEquals(4660, detail.getLong("serial_number"));
		// The app reports the issuer in lower case and in the reverse of the order that issue()
		// used.
		assertEquals("cn=Test CA,o=yessign,c=KR", detail.getString("issuer_dn"));
		assertEquals("sha256RSA", detail.getString("signature_algorithm"));
	}

	@Test
	public void deletes() throws Exception {
		File dir = place();
		// Type 4 removes the whole certificate folder, not just its files.
		assertTrue(run("CERTIFICATE_LIST", "del", "\"type\":4,\"position\":0").getBoolean("result"));
		assertFalse(dir.exists());
	}

	@Test
	public void changesPasswordOnlyWithTheOldOne() throws Exception {
		place();
		JSONObject wrong = run("CERTIFICATE_LIST", "bad", "\"type\":5,\"position\":0,\"old_password\":\"nope\",\"new_password\":\"new5678!\"");
		assertFalse(wrong.getBoolean("result"));
		assertEquals("-3001", wrong.getString("errcode"));
		assertTrue(run("CERTIFICATE_LIST", "ok", "\"type\":5,\"position\":0,\"old_password\":\"" + PW + "\",\"new_password\":\"new5678!\"").getBoolean("result"));
		// Signing with the new password shows that the key was re-encrypted under it.
		assertTrue(run("CERTIFICATE_LIST", "sign", "\"type\":6,\"position\":0,\"password\":\"new5678!\"").getBoolean("result"));
	}

	@Test
	public void signsInWithASignatureTheServerVerifies() throws Exception {
		place();
		JSONObject r = run("CERTIFICATE_LIST", "sign", "\"type\":6,\"position\":0,\"password\":\"" + PW + "\"");
		// The whole answer is the failure message, so a failed signature shows its error.
		assertTrue(r.toString(), r.getBoolean("result"));
		// One signature must send exactly one MQ0001 request.
		assertEquals(1, server.received("MQ0001").size());
	}

	@Test
	public void importsFromAPcThroughTheRelay() throws Exception {
		// try-with-resources closes the relay before the final listing, so that listing reads only
		// what the import stored.
		try (CertRelay relay = new CertRelay(10000)) {
			byte[][] pair = issue();
			relay.place(pair[0], pair[1]);
			Pages.command(page, "CERTIFICATE_LIST", "{\"callback\":\"pc\",\"type\":1,\"server_ip\":\"127.0.0.1\",\"server_port\":"
					+ relay.getPort() + ",\"jumin_number\":\"8001011234567\"}");
			// Waits for a script that carries "gubun":2 anywhere, then requires that script to
			// report success.
			String js = script("\"gubun\":2");
			assertTrue(js, js.contains("\"result\":true"));
		}
		assertEquals(DN, run("CERTIFICATE_LIST", "list", "\"type\":2").getJSONArray("certificates").getJSONObject(0).getString("subjectName"));
	}

	@Test
	public void importWithoutARelayAnswersOnlyItsError() throws Exception {
		int closed;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so the import cannot connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		Pages.command(page, "CERTIFICATE_LIST", "{\"callback\":\"pc\",\"type\":1,\"server_ip\":\"127.0.0.1\",\"server_port\":"
				+ closed + ",\"jumin_number\":\"8001011234567\"}");
		script("NT300");
		// After a pause and another idle, the last script still carries NT300, so no later answer
		// replaced the error.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(page.webView).getLastEvaluatedJavascript().contains("NT300"));
	}

	@Test
	public void encryptsTextTheServerCanRead() throws Exception {
		JSONObject r = run("TEXT_CRYPTO", "enc", "\"plain_text\":\"hello 안녕\"");
		// routes decrypts on the server's side, so the non-ASCII part must survive the round trip
		// as well.
		assertEquals("hello 안녕", routes.decryptText(r.getString("encrypt_text")));
	}
}
