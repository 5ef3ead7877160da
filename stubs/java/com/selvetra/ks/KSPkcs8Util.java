// Stand-in for the certificate library's KSPkcs8Util: password-encrypted PKCS#8 private keys (signPri.key).
package com.selvetra.ks;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.OtherName;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;

public class KSPkcs8Util {
	// private key attribute holding the random value R of the identity check
	static final ASN1ObjectIdentifier RANDOM_NUM = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3");
	// subjectAltName otherName holding the identity data (real name and VID)
	static final ASN1ObjectIdentifier IDENTIFY_DATA = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1");

	// changePwd results
	static final int ERR_FILE = -1001;
	static final int ERR_PASSWORD = -3001;
	static final int ERR_SAVE = -3003;
	// selfUserVerify results
	static final int ERR_VERIFY_PASSWORD = -101;
	static final int ERR_VERIFY = -404;
	static final int ERR_VERIFY_FILE = -405;

	// the key info inside an encrypted PKCS#8 key, or null when the password does not open it
	static PrivateKeyInfo decrypt(byte[] encrypted, byte[] pwd) {
		try {
			PKCS8EncryptedPrivateKeyInfo info = new PKCS8EncryptedPrivateKeyInfo(encrypted);
			PrivateKeyInfo key = info.decryptPrivateKeyInfo(
					new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(KSUtil.BC).build(chars(pwd)));
			key.parsePrivateKey();
			return key;
		} catch (Exception e) {
			return null;
		}
	}

	static PrivateKey toPrivateKey(PrivateKeyInfo info) throws IOException {
		return new JcaPEMKeyConverter().setProvider(KSUtil.BC).getPrivateKey(info);
	}

	private static char[] chars(byte[] pwd) {
		return new String(pwd, StandardCharsets.UTF_8).toCharArray();
	}

	public boolean checkBytePwd(String keyPath, byte[] pwd) {
		try {
			return decrypt(KSUtil.readFile(keyPath), pwd) != null;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean checkPwd(String keyPath, String pwd) {
		return checkBytePwd(keyPath, pwd.getBytes());
	}

	// re-encrypts the key file under the new password (PBES2, AES-256-CBC), keeping its attributes
	public int changeBytePwd(String keyPath, byte[] oldPwd, byte[] newPwd) {
		byte[] encrypted;
		try {
			encrypted = KSUtil.readFile(keyPath);
		} catch (IOException e) {
			return ERR_FILE;
		}
		PrivateKeyInfo key = decrypt(encrypted, oldPwd);
		if (key == null) return ERR_PASSWORD;
		try {
			byte[] out = new PKCS8EncryptedPrivateKeyInfoBuilder(key).build(
					new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.AES_256_CBC)
							.setProvider(KSUtil.BC).setIterationCount(2048).setPassword(chars(newPwd)).build())
					.getEncoded();
			KSUtil.saveFileAppend(keyPath, out, false);
			return 0;
		} catch (Exception e) {
			return ERR_SAVE;
		}
	}

	public int changePwd(String keyPath, String oldPwd, String newPwd) {
		return changeBytePwd(keyPath, oldPwd.getBytes(), newPwd.getBytes());
	}

	// the random value R kept in the key's attributes; null without it or with a wrong password
	public byte[] getRandom(String keyPath, byte[] pwd) {
		PrivateKeyInfo key;
		try {
			key = decrypt(KSUtil.readFile(keyPath), pwd);
		} catch (IOException e) {
			return null;
		}
		return key == null ? null : random(key);
	}

	public byte[] getRandom(String keyPath, String pwd) {
		return getRandom(keyPath, pwd.getBytes());
	}

	private static byte[] random(PrivateKeyInfo key) {
		ASN1Set attrs = key.getAttributes();
		if (attrs == null) return null;
		for (ASN1Encodable e : attrs) {
			Attribute a = Attribute.getInstance(e);
			if (RANDOM_NUM.equals(a.getAttrType()) && a.getAttrValues().size() > 0) {
				return DERBitString.getInstance(a.getAttrValues().getObjectAt(0)).getBytes();
			}
		}
		return null;
	}

	// Identity check: the certificate's VID must equal h(h(HashContent)), where
	// HashContent ::= SEQUENCE { idn PrintableString, randomNum BIT STRING } and R comes from the key.
	// Returns 0 on a match.
	public int selfUserByteVerify(String certPath, String keyPath, byte[] idn, byte[] pwd) {
		byte[] cert;
		byte[] encrypted;
		try {
			cert = KSUtil.readFile(certPath);
			encrypted = KSUtil.readFile(keyPath);
		} catch (IOException e) {
			return ERR_VERIFY_FILE;
		}
		PrivateKeyInfo key = decrypt(encrypted, pwd);
		if (key == null) return ERR_VERIFY_PASSWORD;
		byte[] r = random(key);
		if (r == null) return ERR_VERIFY;
		try {
			Extension san = new X509CertificateHolder(cert).getExtension(Extension.subjectAlternativeName);
			if (san == null) return ERR_VERIFY;
			for (GeneralName name : GeneralNames.getInstance(san.getParsedValue()).getNames()) {
				if (name.getTagNo() != GeneralName.otherName) continue;
				OtherName other = OtherName.getInstance(name.getName());
				if (!IDENTIFY_DATA.equals(other.getTypeID())) continue;
				ASN1Primitive value = other.getValue().toASN1Primitive();
				byte[] hashContent = new DERSequence(new ASN1Encodable[] {
						new DERPrintableString(new String(idn, StandardCharsets.US_ASCII)), new DERBitString(r) })
						.getEncoded(ASN1Encoding.DER);
				if (matchesVid(value, hashContent)) return 0;
			}
			return ERR_VERIFY;
		} catch (Exception e) {
			return ERR_VERIFY;
		}
	}

	public int selfUserVerify(String certPath, String keyPath, String idn, String pwd) {
		return selfUserByteVerify(certPath, keyPath, idn.getBytes(), pwd.getBytes());
	}

	// looks through the identity data for a VID: a hash AlgorithmIdentifier followed by the hash value
	private static boolean matchesVid(ASN1Primitive node, byte[] hashContent) throws Exception {
		if (node instanceof ASN1TaggedObject) {
			return matchesVid(((ASN1TaggedObject) node).getBaseObject().toASN1Primitive(), hashContent);
		}
		if (!(node instanceof ASN1Sequence)) return false;
		ASN1Sequence seq = (ASN1Sequence) node;
		if (seq.size() == 2 && seq.getObjectAt(0) instanceof ASN1Sequence) {
			ASN1Encodable second = seq.getObjectAt(1);
			if (second instanceof ASN1TaggedObject) second = ((ASN1TaggedObject) second).getBaseObject();
			if (second instanceof ASN1OctetString) {
				try {
					AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
					MessageDigest md = MessageDigest.getInstance(
							new DefaultAlgorithmNameFinder().getAlgorithmName(alg.getAlgorithm()), KSUtil.BC);
					byte[] vid = md.digest(md.digest(hashContent));
					if (Arrays.equals(vid, ((ASN1OctetString) second).getOctets())) return true;
				} catch (Exception e) {
					// not a VID
				}
			}
		}
		for (ASN1Encodable child : seq) {
			if (matchesVid(child.toASN1Primitive(), hashContent)) return true;
		}
		return false;
	}
}
