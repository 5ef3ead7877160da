// Stand-in for the app server's certificate routes: MQ0000 key agreement and MQ0001 signature sign-in.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.json.JSONException;
import org.json.JSONObject;

// Each route takes the posted "message" JSON ({"header":{...},"body":{...}}) and returns the reply JSON.
//   MQ0000  body {"clientKey": hex of the client's EC P-256 public key (SubjectPublicKeyInfo DER)}
//           reply body {"serverKey": hex of the server's public key}
//   MQ0001  body {"cerCn": hex of a CMS SignedData with the content and the signer's certificate}; the
//           signature is verified against that certificate; reply body {"subject_dn": the signer's subject}
// A failed check answers header.result false with error_code and error_text.
public class CertificateRoutes {
	private static final Provider BC = new BouncyCastleProvider();

	// key id (hex of the first 8 bytes of SHA-256 of the client key) -> session key
	private final Map<String, SecretKeySpec> sessions = new ConcurrentHashMap<String, SecretKeySpec>();
	private final X509Certificate[] trustedCas;

	// trustedCas: the issuers whose certificates may sign in; none given, any certificate whose signature verifies
	public CertificateRoutes(X509Certificate... trustedCas) {
		this.trustedCas = trustedCas;
	}

	public JSONObject mq0000(JSONObject message) {
		try {
			byte[] clientKey = Hex.decodeHex(body(message).getString("clientKey"));
			PublicKey client = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(clientKey));
			KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
			g.initialize(new ECGenParameterSpec("secp256r1"));
			KeyPair server = g.generateKeyPair();
			KeyAgreement ka = KeyAgreement.getInstance("ECDH");
			ka.init(server.getPrivate());
			ka.doPhase(client, true);
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			SecretKeySpec key = new SecretKeySpec(sha.digest(ka.generateSecret()), "AES");
			sessions.put(Hex.encodeHexString(Arrays.copyOf(sha.digest(clientKey), 8)), key);
			return reply("MQ0000", true, "", "", new JSONObject()
					.put("serverKey", Hex.encodeHexString(server.getPublic().getEncoded())));
		} catch (Exception e) {
			return reply("MQ0000", false, "SE0100", "key agreement failed: " + e.getMessage(), new JSONObject());
		}
	}

	public JSONObject mq0001(JSONObject message) {
		CMSSignedData cms;
		try {
			cms = new CMSSignedData(Hex.decodeHex(body(message).getString("cerCn")));
		} catch (Exception e) {
			return reply("MQ0001", false, "SE0101", "no signature data", new JSONObject());
		}
		try {
			Collection<SignerInformation> signers = cms.getSignerInfos().getSigners();
			if (signers.isEmpty() || cms.getSignedContent() == null) {
				return reply("MQ0001", false, "SE0101", "no signature data", new JSONObject());
			}
			X509CertificateHolder signerCert = null;
			for (SignerInformation signer : signers) {
				@SuppressWarnings("unchecked")
				Collection<X509CertificateHolder> certs = cms.getCertificates().getMatches(signer.getSID());
				if (certs.isEmpty()) return reply("MQ0001", false, "SE0102", "signer certificate missing", new JSONObject());
				signerCert = certs.iterator().next();
				if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(signerCert))) {
					return reply("MQ0001", false, "SE0102", "signature does not verify", new JSONObject());
				}
			}
			if (!signerCert.isValidOn(new Date())) {
				return reply("MQ0001", false, "SE0103", "certificate not valid now", new JSONObject());
			}
			if (trustedCas.length > 0 && !issuedByTrusted(signerCert)) {
				return reply("MQ0001", false, "SE0103", "certificate not issued by a trusted CA", new JSONObject());
			}
			return reply("MQ0001", true, "", "", new JSONObject().put("subject_dn", signerCert.getSubject().toString()));
		} catch (Exception e) {
			return reply("MQ0001", false, "SE0102", "signature does not verify: " + e.getMessage(), new JSONObject());
		}
	}

	// the text a client encrypted under a key agreed through mq0000 (encrypt_text of TEXT_CRYPTO)
	public String decryptText(String encryptTextHex) throws Exception {
		byte[] data = Hex.decodeHex(encryptTextHex);
		SecretKeySpec key = sessions.get(Hex.encodeHexString(Arrays.copyOf(data, 8)));
		if (key == null) throw new IllegalArgumentException("no session for this key id");
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 8, 12));
		return new String(c.doFinal(data, 20, data.length - 20), StandardCharsets.UTF_8);
	}

	private boolean issuedByTrusted(X509CertificateHolder cert) throws Exception {
		for (X509Certificate ca : trustedCas) {
			X509CertificateHolder caHolder = new JcaX509CertificateHolder(ca);
			if (cert.getIssuer().equals(caHolder.getSubject())
					&& cert.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(caHolder))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject body(JSONObject message) throws JSONException {
		return message.getJSONObject("body");
	}

	private static JSONObject reply(String trcode, boolean result, String errorCode, String errorText, JSONObject body) {
		return AppServer.json("header", AppServer.json("result", result, "error_code", errorCode, "error_text", errorText,
				"trcode", trcode), "body", body);
	}
}
