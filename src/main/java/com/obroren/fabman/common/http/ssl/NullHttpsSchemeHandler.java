/*
 * Builds a TLS SSLContext whose only trust manager is a NullX509TrustManager, then installs it and
 * a flag-chosen hostname verifier as the JVM-wide defaults for HttpsURLConnection. All work
 * happens in the constructor, so creating an instance changes global state, and a later instance
 * replaces the defaults set by an earlier one. Setup failures are logged and rethrown as
 * HttpsSchemeInitializationError.
 */
package com.obroren.fabman.common.http.ssl;

import com.obroren.dcm.util.logging.Logger;
import com.obroren.dcm.util.logging.LoggerFactory;
import com.obroren.fabman.common.http.SecureSchemeHandler;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class NullHttpsSchemeHandler implements SecureSchemeHandler {
    private static final Logger log = LoggerFactory.getLogger(NullHttpsSchemeHandler.class);
    private boolean verifyHostname = false;
    private SSLContext sslContext = null;

    /**
     * Passing false means the no-arg form installs NullHostnameVerifier.
     */
    public NullHttpsSchemeHandler() {
        this(false);
    }

    public NullHttpsSchemeHandler(boolean verifyHostname) {

        this.verifyHostname = verifyHostname;
        // The context must exist before the socket factory is installed, because
        // setDefaultSSLSocketFactory rejects null.
        this.sslContext = createSSLContext();
        setDefaultHostnameVerifier(this.verifyHostname);
        setDefaultSSLSocketFactory(this.sslContext);
    }

    private SSLContext createSSLContext() {
        SSLContext sslContext = null;
        try {
            TrustManager[] trustAllCerts = new TrustManager[]{new NullX509TrustManager()};

            if (log.isTraceEnabled()) { 
                System.setProperty("javax.net.debug", "all");
            }
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source leave those choices to the installed
            // providers.
            sslContext.init(null, trustAllCerts, null);
        } catch (NoSuchAlgorithmException e) {
            log.error(e.getMessage(), e);
            throw new HttpsSchemeInitializationError(
                    "Unsupported algorithm exception: " + 
                    e.getMessage());
        } catch (GeneralSecurityException e) {
            log.error(e.getMessage(), e);
            throw new HttpsSchemeInitializationError(
                    "Key management exception: " + 
                    e.getMessage());
        }
        return sslContext;
    }
    
    private static void setDefaultHostnameVerifier(boolean verifyHostname) {
        if (verifyHostname) {
            HttpsURLConnection.setDefaultHostnameVerifier(new CustomHostnameVerifier());
        } else {
            HttpsURLConnection.setDefaultHostnameVerifier(new NullHostnameVerifier());    
        }
            
    }
    
    private static void setDefaultSSLSocketFactory(SSLContext sslContext) {
        if (sslContext != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
        else {
            throw new IllegalArgumentException("sslContext cannot be null");
        }
    }
    
}
