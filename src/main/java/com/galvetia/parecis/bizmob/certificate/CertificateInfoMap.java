/*
 * Flattens one KSCertificate into a raw HashMap of display fields (policy, subject, expiry time,
 * issuer and an expiry indicator), all read once in the constructor.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.selvetra.ks.KSCertificate;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class CertificateInfoMap extends HashMap
{
  private CertificateTask plugin;
  private KSCertificate certificate;

  public CertificateInfoMap(CertificateTask  plugin, KSCertificate certificate) throws UnsupportedEncodingException
  {
    this.plugin = plugin;
    this.certificate = certificate;
    int expired = certificate.isExpiredTime();
        put("policy", certificate.getPolicy());
        put("subjectName", certificate.getSubjectDn());
        put("expiredTime", certificate.getExpiredTime());
        put("issuerName", certificate.getIssuerName());
        // The expiry indicator is stored boxed as an Integer, so readers get the raw int from
        // isExpiredTime unchanged.
        put("expiredImg", Integer.valueOf(expired));
  }
}
