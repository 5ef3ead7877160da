// Stand-in for the keypad library's cipher: SEED (BouncyCastle) block by block under the session key.
package com.quarira.transkey;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.security.SecureRandom;

public class TransKeyCipher {
	private static final int KEY_LENGTH = 16;

	private final String m_algorithm;
	private byte[] m_secureKey;

	public TransKeyCipher(String algorithm) {
		m_algorithm = algorithm;
	}

	public void generateSecureKey() {
		m_secureKey = new byte[KEY_LENGTH];
		new SecureRandom().nextBytes(m_secureKey);
	}

	public void setSecureKey(byte[] key) {
		m_secureKey = key;
	}

	public byte[] getSecureKey() {
		return m_secureKey;
	}

	/**
	 * Encrypts the first len bytes, a whole number of 16-byte blocks, each block on its own so
	 * that every key's block can be decrypted alone.
	 */
	public byte[] encryptData(byte[] data, int len) {
		return process(true, data, len);
	}

	public byte[] decryptData(byte[] data, int len) {
		return process(false, data, len);
	}

	private byte[] process(boolean encrypt, byte[] data, int len) {
		if (!"SEED".equalsIgnoreCase(m_algorithm)) {
			throw new IllegalStateException("unsupported algorithm: " + m_algorithm);
		}
		BlockCipher engine = new SEEDEngine();
		engine.init(encrypt, new KeyParameter(m_secureKey));
		int size = engine.getBlockSize();
		if (len % size != 0) {
			throw new IllegalArgumentException("length is not a multiple of " + size + ": " + len);
		}
		byte[] out = new byte[len];
		for (int off = 0; off < len; off += size) {
			engine.processBlock(data, off, out, off);
		}
		return out;
	}

	public static String asHexString(byte[] buf) {
		return buf == null ? "" : Hex.encodeHexString(buf);
	}

	/**
	 * Decoder of the encoded key tables. The tables stay encoded here: the value comes back as
	 * given, so the characters shown on the keypad are not plain.
	 */
	public static int DEC_WORD(int value) {
		return value;
	}
}
