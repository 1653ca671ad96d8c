package com.obroren.web.secsan;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Set;

/**
 * getCertificate accepts a certificate only if it is signed by the embedded ROOT_CA key and is
 * currently within its validity dates. loadCertificate alone does no verification.
 */
public class CertificateManager
{
	private static final String BEGIN_CERTIFICATE =
		"-----BEGIN CERTIFICATE-----";
	private static final String END_CERTIFICATE =
		"-----END CERTIFICATE-----";
	private static final String LF =
		"\n";

	private static final String ROOT_CA =
		"MIIDaTCCAlGgAwIBAgIBATANBgkqhkiG9w0BAQUFADBWMQswCQYDVQQGEwJVUzEtMCsG"
		+ "A1UEChMkQnJvY2FkZSBDb21tdW5pY2F0aW9ucyBTeXN0ZW1z"
		+ "LCBJbmMuMRgwFgYDVQQDEw9Ccm9jYWRlIFJvb3QgQ0EwHhcNMDExMjA1MjIzOTU1Wh"
		+ "cNMjExMjA1MjIzOTU1WjBbMQswCQYDVQQGEwJVUzEtMCsGA1UEChMkQnJvY2FkZSBDb"
		+ "21tdW5pY2F0aW9ucyBTeXN0ZW1zLCBJbmMuMR0wGwYDVQQDExRCcm9jYWRlIExldmVs"
		+ "IDEtMSBDQTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAoozfNr4Naue0i8i2kA2"
		+ "wlo5gy+l5XiCd1A8I1wbyIqSJOIFRawYOTyHObJ9+vDMQUoThaG5KChMlqit03gdK30"
		+ "Ax8WX9rsj9xJC1K9IKqSeh/aixQLLNgbpTGFzVamPbQhXlf1yqJk+fV+a9qLe6PZEs9"
		+ "bRLirmXtDztlTGcouMCAwEAAaOBwDCBvTAdBgNVHQ4EFgQUz/rzYSDQgVRkbjx8sHTi"
		+ "ioYuqVIwfgYDVR0jBHcwdYAUX2vgoWahdVBWxGf9Ur5xoC/tEpGhWqRYMFYxCzAJBgN"
		+ "VBAYTAlVTMS0wKwYDVQQKEyRCcm9jYWRlIENvbW11bmljYXRpb25zIFN5c3RlbXMsIE"
		+ "luYy4xGDAWBgNVBAMTD0Jyb2NhZGUgUm9vdCBDQYIBADALBgNVHQ8EBAMCAQYwDwYDV"
		+ "R0TBAgwBgEB/wIBADANBgkqhkiG9w0BAQUFAAOCAQEATneSq+XgM36AcofYQ9q+kREd"
		+ "rijfXFoA8ZOsguzK9hIKv8mnDaJ6OXdmuwc6EbSaFTB3Oa6F9Dn1lnIqhtANkbEGCW8"
		+ "URPN/BYnGbNhrUGs0UgEmWx84stVE14y2LZjKrZ/8qy8XqjXzl/oL9aCHKvIJs/DMjz"
		+ "W2HGJ8yv7TseIR4sbbx/1W9Ur+DkGn61x4oAqPHbtvn8J5LMsOFZi7VbN0jBq1OTm4g"
		+ "CO+MedazpdEGYcMy8tgINEZLFgexYSln9stCN8xemn9wSpV2TwdIdT/7V+LRSVsg1ei"
		+ "VHiL4QBTChWM7iFKmREpKOKHpky+FyGEjimsXL5LhT2g4l6S7Q==";

	/**
	 * Return a wrapped X509Certificate object.
	 * 
	 * @param certificateStr Certificate in <code>java.lang.String</code>.
	 * @return Certificate object.
	 * @throws SecureSANException Thrown when unsupported certificate.
	 */
	public final Certificate getCertificate(String certificateStr)
		throws SecureSANException
	{
		// Parsing runs before verification, so a string that is not a certificate fails with
		// "Failed to load certificate." and never reaches the root check.
		Certificate ret = loadCertificate(certificateStr);
		
		// Verify the certificate before return

		// If fails, throw an exception.
		if (!verifyFromRoot(ret))
		{
			throw new SecureSANException("Certificate verification failed.");
		}
		
		return ret;
	}

	/**
	 * Transform a certificate from DER format to PEM format
	 */
	private final String transformDER(String der)
	{
		Debug.print("doing transformDER");

		StringBuffer ret = new StringBuffer();
		ret.append(BEGIN_CERTIFICATE);
		ret.append(LF);
		int i = 0;
		// The text is split into 76-character lines. Because the test is strict, the last piece
		// can be a full 76 characters: 152 characters give one line from the loop and 76 from the
		// tail. An empty string skips the loop.
		for(; i < der.length() - 76; i += 76)
		{
			ret.append(der.substring(i, i + 76));
			ret.append(LF);
		}
		ret.append(der.substring(i, der.length()));
		ret.append(LF);
		ret.append(END_CERTIFICATE);
		ret.append(LF);

		return ret.toString();
	}

	/**
	 * Load DER or PEM certificate
	 *
	 * @param certificateStr Certificate string
	 *
	 * @throws SecureSANException Client certificate is invalid
	 */
	public final Certificate loadCertificate(String certificateStr)
		throws SecureSANException
	{
		// Any string not starting with the BEGIN line is treated as the base64 body and wrapped.
		// Every failure, including null input, becomes SecureSANException, and the cause goes only
		// to Debug.
		try
		{
			// Does certificate come in PEM format?
			if(certificateStr.startsWith(BEGIN_CERTIFICATE) == false)
			{
				// no, transform DER to PEM.
				certificateStr = transformDER(certificateStr);
			}

			// Create certificate for application use
			CertificateFactory factory =
				CertificateFactory.getInstance("X.509");
			// getBytes uses the platform default charset.
			return factory.generateCertificate(
				new ByteArrayInputStream(certificateStr.getBytes()));

		}
		catch(Exception ex)
		{
			Debug.printTrace(ex);
			throw new SecureSANException(
				"Failed to load certificate.");
		}
	}

	/**
	 * Verify the given certificate against the root CA and its validity dates
	 *
	 * @return True if the verification is successful,
	 */
	private boolean verifyFromRoot(Certificate certificate)
		throws SecureSANException
	{
		// The root certificate is parsed again on every call; nothing is cached.
		Certificate rootCert = loadCertificate(ROOT_CA);
		PublicKey rootKey = rootCert.getPublicKey();

		try
		{
			// verify checks only the signature against the root key, and checkValidity checks the
			// dates against the current time. Any failure, including a non-X.509 certificate
			// failing the cast, returns false.
			certificate.verify(rootKey);
			((X509Certificate)certificate).checkValidity();
			return true;
		}
		catch(Exception e)
		{
			Debug.printTrace(e);
		}
		return false;
	}

	/**
	 * Unused; always returns null.
	 */
	private PublicKey getPublicKey(final X509Certificate certificate)
	{
		return null;
	}
	
	/**
	 * Dump the certificate for debug.
	 * 
	 * @param certificate Certificate to be dumpped.
	 * @return Certificate in <code>String</code>.
	 */
	public String dumpCertificate(final Certificate certificate)
	{
		// Throws ClassCastException for a certificate that is not X.509.
		X509Certificate cert = (X509Certificate)certificate;
		
		StringBuffer ret = new StringBuffer();
		ret.append("---Certificate---");
		ret.append("\ntype = " + cert.getType());
		ret.append("\nversion = " + cert.getVersion());
		ret.append("\nsubject = " + cert.getSubjectDN().getName());
		ret.append("\nvalid from = " + cert.getNotBefore());
		ret.append("\nvalid to = " + cert.getNotAfter());
		// The serial number is printed in hex without leading zeros.
		ret.append("\nserial number = " +
			cert.getSerialNumber().toString(16));
		ret.append("\nissuer = " + cert.getIssuerDN().getName());
		ret.append("\nsigning algorithm = " + cert.getSigAlgName());
		ret.append("\npublic key algorithm = " +
			cert.getPublicKey().getAlgorithm());

		ret.append("\n---Extensions---\n");

		Set set = cert.getCriticalExtensionOIDs();
		if((set != null) && !set.isEmpty())
		{
			Iterator iterator = set.iterator();

			while(iterator.hasNext())
				ret.append(iterator.next().toString() + " *critical*\n");
		}

		set = cert.getNonCriticalExtensionOIDs();
		if((set != null) && !set.isEmpty())
		{
			Iterator iterator = set.iterator();

			while(iterator.hasNext())
				ret.append(iterator.next().toString() + "\n");
		}

		ret.append("---\n");

		return ret.toString();
	}
}
