// Stand-in for the certificate library's native core (KSNative): the chain check done in Java with BouncyCastle.
package com.selvetra.ks;

import java.util.Date;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;

public class KSNative {
	// KSVerifyChain results
	static final int ERR_PARSE = -1;
	static final int ERR_ISSUER = -2;
	static final int ERR_SIGNATURE = -3;
	static final int ERR_VALIDITY = -4;

	private static KSNative instance;

	private KSNative() { }

	public static synchronized KSNative getInstance() {
		if (instance == null) instance = new KSNative();
		return instance;
	}

	// 0 when cert is issued by root (name and signature), root signs itself, and both are valid now
	public int KSVerifyChain(byte[] cert, int certLen, byte[] root, int rootLen) {
		X509CertificateHolder c;
		X509CertificateHolder r;
		try {
			c = new X509CertificateHolder(java.util.Arrays.copyOf(cert, certLen));
			r = new X509CertificateHolder(java.util.Arrays.copyOf(root, rootLen));
		} catch (Exception e) {
			return ERR_PARSE;
		}
		if (!c.getIssuer().equals(r.getSubject()) || !r.getIssuer().equals(r.getSubject())) return ERR_ISSUER;
		try {
			JcaContentVerifierProviderBuilder vb = new JcaContentVerifierProviderBuilder().setProvider(KSUtil.BC);
			if (!r.isSignatureValid(vb.build(r)) || !c.isSignatureValid(vb.build(r))) return ERR_SIGNATURE;
		} catch (Exception e) {
			return ERR_SIGNATURE;
		}
		Date now = new Date();
		if (!c.isValidOn(now) || !r.isValidOn(now)) return ERR_VALIDITY;
		return 0;
	}
}
