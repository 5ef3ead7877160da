/*
 * Computes a file's SHA-256 and returns it as uppercase hex. The private helper streams the file
 * into a MessageDigest, and the public method formats the result. Null stands for every failure
 * along the way.
 */
package com.telsarix.a3030;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class AhnMessageDigest {
	private static MessageDigest getMDFromFile(String libName, String AlgorithmName) {
		MessageDigest md = null;
		FileInputStream in = null;

		try {
			md = MessageDigest.getInstance(AlgorithmName);
		} catch (Exception e) {
			return null;
		}

		if (libName == null) {
			return null;
		} else {
			int size = -1;
			byte[] buffer = new byte[1024];
			// A missing or zero-length file gives null, not the digest of no bytes.
			if (new File(libName).exists() && new File(libName).length() != 0L) {
				try {
					in = new FileInputStream(libName);

					while(true) {
						size = in.read(buffer);
						if (size == -1) {
							break;
						}

						md.update(buffer, 0, size);
					}

					return md;
				} catch (Exception e) {
					// A read failure discards the partial digest, so the caller gets null.
					md = null;
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception ignored) {
					}

				}

				return md;
			} else {
				return null;
			}
		}
	}

	public static String getSHA256FromFile(String libName) {
		MessageDigest md;
		if ((md = getMDFromFile(libName, "SHA-256")) == null) {
			return null;
		} else {
			byte[] sha256Byte = md.digest();
			StringBuilder strbSHA256 = new StringBuilder(sha256Byte.length * 2);

			for(int i = 0; i < sha256Byte.length; ++i) {
				// Masking with 255 maps a negative byte into 0–255, so byte -1 prints as ff and
				// ends up as FF after toUpperCase.
				strbSHA256.append(String.format("%02x", sha256Byte[i] & 255));
			}

			return strbSHA256.toString().toUpperCase();
		}
	}
}
