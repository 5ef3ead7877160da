// Stand-in for the certificate library's KSHex: hex text of bytes.
package com.selvetra.ks;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public final class KSHex {
	private KSHex() { }

	public static String encodeLower(byte[] data) {
		return Hex.encodeHexString(data, true);
	}

	// "0a 1b 2c"
	public static String encodeLowerSpace(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0) sb.append(' ');
			sb.append(Hex.encodeHex(new byte[] { data[i] }, true));
		}
		return sb.toString();
	}

	public static byte[] decode(String hex) {
		try {
			return Hex.decodeHex(hex);
		} catch (DecoderException e) {
			throw new KSException("not hex text", e);
		}
	}
}
