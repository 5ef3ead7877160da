// Stand-in for the keypad library's HMAC helper, on the JDK's HmacSHA1.
package com.quarira.transkey;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SSCrypto_HMACSHA1 {
	public static byte[] getHmacSHA1(String data, byte[] key, int keyLen) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, 0, keyLen, "HmacSHA1"));
			return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
