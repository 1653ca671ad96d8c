package com.obroren.fabman.common.http;

import java.net.HttpURLConnection;

/**
 * An interface which allows overriding the default {@link HttpDataSource} implementation.
 */
public interface HttpDataSourceFactory {

    /**
     * Returns a {@link HttpDataSource} instance populated with the metadata information associated with the HttpURLConnection.
     *
     * @param connection
     *            An active HTTP connection.
     *
     * @return HttpDataSource instance.
     *
     * @throws HttpConnectorException
     */
    HttpDataSource getDataSource(HttpURLConnection connection) throws HttpConnectorException;
}
