// Stand-in for the certificate library's KSHsaNet: a certificate and key from a PC through the relay.
package com.selvetra.ks;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

// Takes the certificate and key a PC sent to the relay and saves them in the app's own storage (shared storage
// is closed to apps from API 30). Frames as ServerConnection's:
//   phone -> relay  1 HELLO   payload: the resident number (UTF-8)
//   relay -> phone  1 NUMBER  payload: the transfer number to show (ASCII)
//   relay -> phone  2 CERT    payload: cert length (4), cert DER, key length (4), key DER, SHA-256 of cert || key
//   relay -> phone  127 ERROR payload: a message (no certificate came)
public class KSHsaNet {
	static final byte MSG_HELLO = 1;
	static final byte MSG_CERT = 2;
	// how long the user has to send the certificate from the PC
	static final int CERT_WAIT = 180000;

	// getCertificate results
	static final int ERR_NET = -201;
	static final int ERR_FILE = -202;
	static final int ERR_CANCEL = -203;
	static final int ERR_DATA = -204;

	private final String juminNumber;
	private final String ip;
	private final int port;
	private final String ip2;
	private final int port2;
	private final Context context;
	private ServerConnection conn;

	public KSHsaNet(String juminNumber, String ip, int port, String ip2, int port2, Context context) {
		this.juminNumber = juminNumber;
		this.ip = ip;
		this.port = port;
		this.ip2 = ip2;
		this.port2 = port2;
		this.context = context;
	}

	// connects to the relay (the second address if the first fails) and returns the transfer number
	public String getCnum() throws KSException {
		try {
			try {
				conn = new ServerConnection(ip, port);
			} catch (ConnectionException e) {
				conn = new ServerConnection(ip2, port2);
			}
			conn.sendMessage(juminNumber.getBytes(StandardCharsets.UTF_8), MSG_HELLO);
			byte[] number = conn.receiveMessage();
			if (conn.lastType() != MSG_HELLO || number == null) throw new KSException("relay gave no number");
			return new String(number, StandardCharsets.US_ASCII);
		} catch (ConnectionException e) {
			throw new KSException("relay not reached", e);
		}
	}

	// waits for the certificate and key from the relay and saves them; 0 on success
	public int getCertificate() throws KSException {
		if (conn == null) return ERR_NET;
		byte[] payload;
		try {
			conn.setTimeout(CERT_WAIT);
			payload = conn.receiveMessage();
		} catch (ConnectionException e) {
			return ERR_NET;
		}
		if (conn.lastType() != MSG_CERT) return ERR_CANCEL;
		byte[] cert;
		byte[] key;
		try {
			ByteBuffer b = ByteBuffer.wrap(payload);
			cert = new byte[b.getInt()];
			b.get(cert);
			key = new byte[b.getInt()];
			b.get(key);
			byte[] digest = new byte[32];
			b.get(digest);
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(cert);
			sha.update(key);
			if (b.hasRemaining() || !Arrays.equals(digest, sha.digest())) return ERR_DATA;
		} catch (Exception e) {
			return ERR_DATA;
		}
		return KSCertificateManager.saveCertAndKeytoApp(cert, key, context) ? 0 : ERR_FILE;
	}

	public void close() {
		if (conn != null) conn.close();
		conn = null;
	}
}
