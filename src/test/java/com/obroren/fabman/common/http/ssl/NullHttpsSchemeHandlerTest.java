/*
 * Checks HTTPS through HttpConnector against a SwitchServer that presents a self-signed
 * certificate. The certificates are made with keytool once per class. A test constructs
 * NullHttpsSchemeHandler and expects a different outcome without passing the instance anywhere.
 * @After then puts back the HttpsURLConnection defaults captured when the class loaded. Without
 * the handler the handshake is refused with code 4003. With it, the request reaches the licence
 * refusal. With host name verification kept on, a name mismatch gives 4008.
 */
package com.obroren.fabman.common.http.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.obroren.fabman.common.http.HttpConnector;
import com.obroren.fabman.common.http.HttpConnectorException;
import com.obroren.fabman.common.http.LicenseException;
import com.obroren.fabman.common.http.SecureCommunicationException;
import com.obroren.fabman.common.http.SwitchServer;

import java.io.File;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class NullHttpsSchemeHandlerTest {

    private static final SSLSocketFactory JDK_FACTORY = HttpsURLConnection.getDefaultSSLSocketFactory();
    private static final HostnameVerifier JDK_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    private static SSLContext localhostCert, ipCert;

    /** Self-signed certificates made with the JDK's keytool. */
    private static SSLContext selfSigned(String commonName) throws Exception {
        // createTempFile only reserves a unique name. The empty file is removed so keytool creates
        // the keystore itself instead of trying to load an empty one.
        File file = File.createTempFile("switch", ".p12");
        file.delete();
        char[] pass = "standin".toCharArray();
        // This runs keytool from the running JDK to make an EC secp256r1 key pair valid for 2
        // days, with the given common name as its only subject field.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "switch", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=" + commonName,
                "-validity", "2", "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "standin")
                .redirectErrorStream(true).start();
        // The output is read fully before waitFor, so a full pipe cannot stall keytool. Error
        // output is merged into it, so one stream is enough.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // KeyStore.getInstance(File, char[]) detects the store type itself. The file is deleted
        // afterwards because the keys are now held by the factory.
        keys.init(KeyStore.getInstance(file, pass), pass);
        file.delete();
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given, since the server only presents its certificate. Null trust
        // managers and null randomness mean the defaults are used.
        tls.init(keys.getKeyManagers(), null, null);
        return tls;
    }

    @BeforeClass
    public static void makeCertificates() throws Exception {
        localhostCert = selfSigned("localhost");
        ipCert = selfSigned("127.0.0.1");
    }

    @After
    public void restoreJdkDefaults() {
        HttpsURLConnection.setDefaultSSLSocketFactory(JDK_FACTORY);
        HttpsURLConnection.setDefaultHostnameVerifier(JDK_VERIFIER);
    }

    private static HttpConnectorException get(SSLContext serverCert) throws Exception {
        // try-with-resources closes the server before the catch block runs, including when get
        // throws.
        try (SwitchServer server = new SwitchServer(0, serverCert)) {
            new HttpConnector().get(server.url("https", "/SecInfo.html"));
        } catch (HttpConnectorException e) {
            return e;
        }
        // Every SwitchServer answer reports the licence as lost, so a get that returns normally is
        // a failure.
        throw new AssertionError("no exception");
    }

    @Test(timeout = 20000)
    public void withoutHandlerSelfSignedCertificateIsRefused() throws Exception {
        HttpConnectorException e = get(localhostCert);
        assertSame(SecureCommunicationException.class, e.getClass());
        assertEquals(4003, e.getErrorCode());
    }

    @Test(timeout = 20000)
    public void withHandlerHandshakeGetsThroughToTheAnswer() throws Exception {
        // The instance is thrown away at once; the test relies only on what constructing it does.
        new NullHttpsSchemeHandler();
        HttpConnectorException e = get(localhostCert);
        assertSame(LicenseException.class, e.getClass());
        assertEquals("body of /SecInfo.html\n", e.getResponseBody());
    }

    /** With host name verification, 127.0.0.1 must be the certificate's name. */
    @Test(timeout = 20000)
    public void verifiedHostnameMustMatchCertificate() throws Exception {
        new NullHttpsSchemeHandler(true);
        HttpConnectorException e = get(localhostCert);
        assertSame(SecureCommunicationException.class, e.getClass());
        assertEquals(4008, e.getErrorCode());
        assertSame(LicenseException.class, get(ipCert).getClass());
    }
}
