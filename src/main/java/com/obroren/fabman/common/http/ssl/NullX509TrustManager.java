/*
 * Implements X509TrustManager with checks that contain no rejection logic, so they return normally
 * for any certificate chain they are given. When trace logging is on, each certificate's subject,
 * signature algorithm, validity window and issuer are written out.
 */
package com.obroren.fabman.common.http.ssl;

import com.obroren.dcm.util.logging.Logger;
import com.obroren.dcm.util.logging.LoggerFactory;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class NullX509TrustManager implements X509TrustManager {

    /**
     * A single static logger serves all instances, and its trace level alone decides whether any
     * certificate details are printed.
     */
    private static Logger log = LoggerFactory.getLogger(NullX509TrustManager.class);

    /* (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		
		// Checking isTraceEnabled first avoids building log strings when tracing is off, and a
		// null chain is skipped.
		if (log.isTraceEnabled() && chain != null) {
			for (int i = 0; i < chain.length; i++) {
				X509Certificate cert = chain[i];
				// Numbering starts at one, so chain[0] prints as certificate 1.
				log.trace(" Client certificate " + (i+1) + ":");
				log.trace("  Subject DN: " + cert.getSubjectDN());
				log.trace("  Signature Algorithm: " + cert.getSigAlgName());
				log.trace("  Valid from: " + cert.getNotBefore() );
				log.trace("  Valid until: " + cert.getNotAfter());
				log.trace("  Issuer: " + cert.getIssuerDN());
			}
		}

	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		
		// Same logging as the client check, labelled as server certificates.
		if (log.isTraceEnabled() && chain != null) {
			for (int i = 0; i < chain.length; i++) {
				X509Certificate cert = chain[i];
				log.trace(" Server certificate " + (i+1) + ":");
				log.trace("  Subject DN: " + cert.getSubjectDN());
				log.trace("  Signature Algorithm: " + cert.getSigAlgName());
				log.trace("  Valid from: " + cert.getNotBefore() );
				log.trace("  Valid until: " + cert.getNotAfter());
				log.trace("  Issuer: " + cert.getIssuerDN());
			}
		}
	}

	/**
	 * Callers must cope with a null result rather than an empty array.
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

}
