package com.obroren.fabman.common.http.ssl;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Host name verifier that checks the host name against the server certificate: its DNS and IP subject
 * alternative names or, when it has none, the common name of its subject. A leading <code>*.</code>
 * matches one label.
 */
public class CustomHostnameVerifier implements HostnameVerifier {

    /** Subject alternative name types: DNS name and IP address */
    private static final int DNS_NAME = 2, IP_ADDRESS = 7;

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            Certificate[] chain = session.getPeerCertificates();
            X509Certificate cert = (X509Certificate) chain[0];
            Collection<List<?>> altNames = cert.getSubjectAlternativeNames();
            if (altNames != null) {
                for (List<?> altName : altNames) {
                    int type = (Integer) altName.get(0);
                    if ((type == DNS_NAME || type == IP_ADDRESS) && matches(hostname, (String) altName.get(1))) {
                        return true;
                    }
                }
                return false;
            }
            for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns()) {
                if (rdn.getType().equalsIgnoreCase("CN") && matches(hostname, rdn.getValue().toString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            // No usable peer certificate: not verified
        }
        return false;
    }

    private static boolean matches(String hostname, String pattern) {
        if (pattern.startsWith("*.")) {
            int dot = hostname.indexOf('.');
            return dot > 0 && hostname.substring(dot).equalsIgnoreCase(pattern.substring(1));
        }
        return hostname.equalsIgnoreCase(pattern);
    }
}
