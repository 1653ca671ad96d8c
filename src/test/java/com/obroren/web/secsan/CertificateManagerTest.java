/*
 * Loads one fixed self-signed EC certificate from PEM and from bare base64 through
 * CertificateManager. Verification against the manager's embedded CA must refuse it, and the text
 * dump must show its subject, issuer, validity dates and extensions. Failures come out as
 * SecureSANException with fixed messages.
 */
package com.obroren.web.secsan;

import static org.junit.Assert.*;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import org.junit.Test;

/**
 * Certificate loading and checking with a self-signed certificate made once with
 * <code>keytool -genkeypair -keyalg EC -dname "CN=Test Switch, O=Test" -validity 36500 -ext bc:c</code>.
 */
public class CertificateManagerTest
{
	/**
	 * This is base64 with a line break every 64 characters. PEM wraps it in BEGIN and END
	 * CERTIFICATE markers.
	 */
	private static final String BASE64 =
		"MIIBdTCCARqgAwIBAgIIYoS6ApfSpFgwCgYIKoZIzj0EAwIwJTENMAsGA1UEChME\n"
		+ "VGVzdDEUMBIGA1UEAxMLVGVzdCBTd2l0Y2gwIBcNMjYxMjEwMTYwMTI2WhgPMjEy\n"
		+ "NjExMTYxNjAxMjZaMCUxDTALBgNVBAoTBFRlc3QxFDASBgNVBAMTC1Rlc3QgU3dp\n"
		+ "dGNoMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEtTwoS46J5H5vySIrUkL7tjL1\n"
		+ "I6y9695g+RLxBODlAccpJI0l4Y5v/zY/MBK3Im4/EBT1UAs70Rr9X6uGDnWal6My\n"
		+ "MDAwHQYDVR0OBBYEFBU9HmsdGUiaZ6mLKk+mdMKsHIS2MA8GA1UdEwEB/wQFMAMB\n"
		+ "Af8wCgYIKoZIzj0EAwIDSQAwRgIhAMXYX9DGvcLEaPM4A9YkgNQd9uMNRVdqpd73\n"
		+ "vFPN87IMAiEA0SaXX2MrXnxOj0qRNcJ2m5HWBNls0oxNKPSZNT30VxE=";
	private static final String PEM =
		"-----BEGIN CERTIFICATE-----\n" + BASE64 + "\n-----END CERTIFICATE-----\n";

	@Test(timeout = 5000)
	public void loadsPemAndBareBase64() throws Exception
	{
		CertificateManager manager = new CertificateManager();
		Certificate pem = manager.loadCertificate(PEM);
		assertEquals("CN=Test Switch, O=Test",
			((X509Certificate)pem).getSubjectX500Principal().getName("RFC1779"));
		// With the newlines removed, loading must still give an equal certificate.
		// Certificate.equals compares encoded forms, so both inputs must decode to the same bytes.
		assertEquals(pem, manager.loadCertificate(BASE64.replace("\n", "")));
		try
		{
			manager.loadCertificate("not a certificate");
			fail("garbage loaded");
		}
		catch(SecureSANException e)
		{
			assertEquals("Failed to load certificate.", e.getMessage());
		}
	}

	@Test(timeout = 5000)
	public void certificateNotSignedByEmbeddedCaIsRefused()
	{
		try
		{
			// The certificate signs itself, so no chain leads back to the embedded CA and
			// verification fails.
			new CertificateManager().getCertificate(PEM);
			fail("verified");
		}
		catch(SecureSANException e)
		{
			assertEquals("Certificate verification failed.", e.getMessage());
		}
	}

	@Test(timeout = 5000)
	public void dumpShowsSubjectIssuerDatesAndExtensions() throws Exception
	{
		CertificateManager manager = new CertificateManager();
		X509Certificate cert = (X509Certificate)manager.loadCertificate(PEM);
		String dump = manager.dumpCertificate(cert);
		assertTrue(dump, dump.contains("\nsubject = CN=Test Switch, O=Test\n"));
		assertTrue(dump, dump.contains("\nissuer = CN=Test Switch, O=Test\n"));
		assertTrue(dump, dump.contains("\nvalid from = " + cert.getNotBefore() + "\n"));
		assertTrue(dump, dump.contains("\nvalid to = " + cert.getNotAfter() + "\n"));
		// The dump lists each extension by its OID, adding "*critical*" only to extensions marked
		// critical.
		assertTrue(dump, dump.contains("\n2.5.29.19 *critical*\n"));
		assertTrue(dump, dump.contains("\n2.5.29.14\n"));
	}
}
