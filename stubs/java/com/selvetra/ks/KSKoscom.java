// Stand-in for the certificate library's KSKoscom: CMS SignedData with a stored certificate's key.
package com.selvetra.ks;

import java.io.IOException;
import java.security.PrivateKey;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

// The content is attached and the signer certificate included.
public final class KSKoscom {
	// cmsSign results
	static final int ERR_SIGN = -402;
	static final int ERR_KEY = -403;
	static final int ERR_FILE = -405;

	private KSKoscom() { }

	// signs data with the key of the certificate at certPath (folder or file); the CMS goes to outBuf,
	// and its length is returned (negative on failure)
	public static int cmsSign(byte[] outBuf, byte[] data, String certPath, String password) {
		byte[] cert;
		byte[] key;
		try {
			cert = KSUtil.readFile(KSUtil.makeCertFilePath(certPath));
			key = KSUtil.readFile(KSUtil.makeKeyFilePath(certPath));
		} catch (IOException e) {
			return ERR_FILE;
		}
		PrivateKeyInfo info = KSPkcs8Util.decrypt(key, password.getBytes());
		if (info == null) return ERR_KEY;
		try {
			PrivateKey pk = KSPkcs8Util.toPrivateKey(info);
			String alg = "EC".equals(pk.getAlgorithm()) || "ECDSA".equals(pk.getAlgorithm())
					? "SHA256withECDSA" : "SHA256withRSA";
			ContentSigner signer = new JcaContentSignerBuilder(alg).setProvider(KSUtil.BC).build(pk);
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			X509CertificateHolder holder = new X509CertificateHolder(cert);
			gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
					new JcaDigestCalculatorProviderBuilder().setProvider(KSUtil.BC).build()).build(signer, holder));
			gen.addCertificate(holder);
			byte[] cms = gen.generate(new CMSProcessableByteArray(data), true).getEncoded(ASN1Encoding.DER);
			if (cms.length > outBuf.length) return ERR_SIGN;
			System.arraycopy(cms, 0, outBuf, 0, cms.length);
			return cms.length;
		} catch (Exception e) {
			return ERR_SIGN;
		}
	}
}
