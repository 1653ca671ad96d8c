package com.obroren.fabman.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Gathers the data required to construct an HTTP request. Also has methods to commit the data to the server.
 */
public interface HttpRequest {

    /**
     * Request type.
     */
    public enum RequestType {
        /** GET operation. */
        GET,
        /** POST operation. */
        POST,
        /** HEAD operation. */
        HEAD,
        /** OPTIONS operation. */
        OPTIONS,
        /** PUT operation. */
        PUT,
        /** DELETE operation. */
        DELETE,
        /** TRACE operation. */
        TRACE;
    }

    /**
     * Sets the connect timeout for the HTTP request
     *
     * @param timeout
     *            Connect timeout.
     */
    void setConnectTimeout(int timeout);

    /**
     * Sets the read timeout for the HTTP request
     *
     * @param timeout
     *            Read timeout.
     */
    void setReadTimeout(int timeout);

    /**
     * Sets the If-Modified-Since header.
     *
     * @param ifModifiedSince
     *            Number of milliseconds since January 1, 1970, 00:00:00 GMT.
     */
    void setIfModifiedSince(long ifModifiedSince);

    /**
     * Adds the HTTP request header.
     *
     * @param name
     *            Header name.
     * @param value
     *            Header value.
     */
    void setHeader(String name, String value);

    /**
     * Executes the request.
     *
     * @throws HttpConnectorException
     *             Unable to execute the request.
     */
    public void execute() throws HttpConnectorException;

    /**
     * Returns the HTTP URL connection.
     *
     * @return HTTP URL connection.
     */
    public HttpURLConnection getConnection();

    /**
     * Returns the output stream to write to.
     *
     * @return Output stream to write to.
     *
     * @throws IOException
     *             IOException related to establishing the connection.
     */
    public OutputStream getRequestStream() throws IOException;

    /**
     * Returns the input stream with the response.
     *
     * @return Input stream(s) with the response.
     *
     * @throws IOException
     *             IOException related to establishing the connection.
     */
    public InputStream getResponseStream() throws IOException;
}
