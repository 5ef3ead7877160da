// Stand-in for the certificate library's KSUtil: file paths of a certificate folder, file reads and writes.
package com.selvetra.ks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.Provider;
import java.util.Arrays;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class KSUtil {
	// the library's crypto provider, used by instance so that a platform provider of the same name is not taken
	static final Provider BC = new BouncyCastleProvider();

	static final String SIGN_CERT = "signCert.der";
	static final String SIGN_KEY = "signPri.key";
	static final String GPKI_CERT = "_sig.cer";
	static final String GPKI_KEY = "_sig.key";

	private static final KSTranslator translator = new KSTranslator();

	private KSUtil() { }

	// A keypad's data can only become a password through the keypad's key tables, which the keypad keeps
	// encoded; this library reads no such table, so keypad input is refused here.
	public static byte[] getPasswdFromTranskeyEncData(byte[] secureKey, byte[] cipherData) throws KSException {
		throw new KSException("keypad data cannot be read as a password");
	}

	// a certificate folder, or a certificate or key file in it, to the certificate file
	public static String makeCertFilePath(String path) {
		if (path.endsWith(SIGN_CERT) || path.endsWith(GPKI_CERT)) return path;
		if (path.endsWith(SIGN_KEY)) return path.substring(0, path.length() - SIGN_KEY.length()) + SIGN_CERT;
		if (path.endsWith(GPKI_KEY)) return path.substring(0, path.length() - GPKI_KEY.length()) + GPKI_CERT;
		return trimSlash(path) + "/" + SIGN_CERT;
	}

	// a certificate folder, or a certificate or key file in it, to the key file
	public static String makeKeyFilePath(String path) {
		if (path.endsWith(SIGN_KEY) || path.endsWith(GPKI_KEY)) return path;
		if (path.endsWith(SIGN_CERT)) return path.substring(0, path.length() - SIGN_CERT.length()) + SIGN_KEY;
		if (path.endsWith(GPKI_CERT)) return path.substring(0, path.length() - GPKI_CERT.length()) + GPKI_KEY;
		return trimSlash(path) + "/" + SIGN_KEY;
	}

	private static String trimSlash(String path) {
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	public static byte[] readFile(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}

	public static void removeBytes(byte[] data) {
		if (data != null) Arrays.fill(data, (byte) 0);
	}

	public static void saveFileAppend(String path, byte[] data, boolean append) throws IOException {
		try (OutputStream out = new FileOutputStream(path, append)) {
			out.write(data);
		}
	}

	public static KSTranslator getTranslator() {
		return translator;
	}
}
