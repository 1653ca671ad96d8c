package com.obroren.fabman.common.http;

import java.net.URL;

/**
 * Authentication token sent with each request of an authenticated connector.
 */
public interface AuthToken {

    /**
     * Returns the value of the <code>Authorization</code> header for a request, e.g.
     * <code>Custom_Basic &lt;base64&gt;</code>.
     *
     * @param url
     *            Request URL, may be <code>null</code>.
     *
     * @return Authorization header value.
     */
    String getAuthorizationHeader(URL url);
}
