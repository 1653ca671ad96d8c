package com.obroren.fabman.common.http.ssl;

/**
 * Thrown when the HTTPS scheme cannot be set up (the TLS <code>SSLContext</code> cannot be built).
 */
public class HttpsSchemeInitializationError extends Error {

    private static final long serialVersionUID = -7795129380470521262L;

    public HttpsSchemeInitializationError(String message) {
        super(message);
    }
}
