// Stand-in for the certificate library's KSPem: Base64 (or PEM) text to DER bytes.
package com.selvetra.ks;

import java.util.Base64;

public final class KSPem {
	private KSPem() { }

	public static byte[] decode(String base64) {
		String body = base64.replaceAll("-----[A-Z0-9 ]+-----", "");
		try {
			return Base64.getMimeDecoder().decode(body);
		} catch (IllegalArgumentException e) {
			throw new KSException("not Base64 text", e);
		}
	}
}
