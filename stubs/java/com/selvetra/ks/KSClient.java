// Stand-in for the certificate library's KSClient: ECDH key agreement with a server and AES-GCM encryption.
package com.selvetra.ks;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// EC P-256. Public keys travel as X.509 SubjectPublicKeyInfo DER; the session key is SHA-256 of the shared
// secret; a ciphertext is keyId (first 8 bytes of SHA-256 of the client's public key), IV (12 bytes) and the
// GCM output.
public class KSClient {
	// keyFinal results
	static final int ERR_NO_INIT = -1;
	static final int ERR_PEER_KEY = -2;
	static final int ERR_AGREEMENT = -3;
	// the server sent no key: start over with keyInit
	static final int ERR_RETRY = -100;

	private final SecureRandom random = new SecureRandom();
	private KeyPair keyPair;
	private SecretKeySpec sessionKey;
	private byte[] keyId;

	// a new key pair; returns its public key
	public byte[] keyInit() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
			g.initialize(new ECGenParameterSpec("secp256r1"), random);
			keyPair = g.generateKeyPair();
			sessionKey = null;
			return keyPair.getPublic().getEncoded();
		} catch (GeneralSecurityException e) {
			throw new KSException("key generation failed", e);
		}
	}

	// agrees on the session key with the server's public key; 0 on success
	public int keyFinal(byte[] peerKey) {
		if (keyPair == null) return ERR_NO_INIT;
		if (peerKey == null || peerKey.length == 0) return ERR_RETRY;
		PublicKey peer;
		try {
			peer = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(peerKey));
		} catch (GeneralSecurityException e) {
			return ERR_PEER_KEY;
		}
		try {
			KeyAgreement ka = KeyAgreement.getInstance("ECDH");
			ka.init(keyPair.getPrivate());
			ka.doPhase(peer, true);
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sessionKey = new SecretKeySpec(sha.digest(ka.generateSecret()), "AES");
			keyId = Arrays.copyOf(sha.digest(keyPair.getPublic().getEncoded()), 8);
			return 0;
		} catch (GeneralSecurityException | IllegalStateException e) {
			return ERR_AGREEMENT;
		}
	}

	// null before a successful keyFinal
	public byte[] encrypt(byte[] plain) {
		if (sessionKey == null) return null;
		try {
			byte[] iv = new byte[12];
			random.nextBytes(iv);
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, sessionKey, new GCMParameterSpec(128, iv));
			byte[] body = c.doFinal(plain);
			byte[] out = new byte[keyId.length + iv.length + body.length];
			System.arraycopy(keyId, 0, out, 0, keyId.length);
			System.arraycopy(iv, 0, out, keyId.length, iv.length);
			System.arraycopy(body, 0, out, keyId.length + iv.length, body.length);
			return out;
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}
