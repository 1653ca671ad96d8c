package com.obroren.fabman.common.http;

import java.net.HttpURLConnection;

/**
 * An interface which allows overriding the default {@link HttpResponse} implementation.
 */
public interface HttpResponseFactory {

    /**
     * Returns a {@link HttpResponse} instance populated with the metadata information associated with the <code>HttpURLConnection</code>.
     *
     * @param connection
     *            Open <code>HttpURLConnection</code> that handles the request.
     *
     * @return HttpResponse instance.
     *
     * @throws HttpConnectorException
     */
    HttpResponse getResponse(HttpURLConnection connection) throws HttpConnectorException;
}
