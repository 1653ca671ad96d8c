package com.obroren.fabman.common.http;

import java.net.URL;

/**
 * Interface that help build an appropriate HTTP request.
 */
public interface HttpRequestFactory {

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
     * Add auth token string header.
     *
     * @param authToken
     *            Auth token string header.
     */
    void setAuthToken(AuthToken authToken);

    /**
     * Returns an HTTP request for the provided URL.
     *
     * @param requestType
     *            Request Type, e.g. GET, PUT, POST, DELETE etc.
     * @param url
     *            URL Instance.
     * @param contentType
     *            Content-type Header String.
     *
     * @return An HTTP request for the provided URL.
     *
     * @throws HttpConnectorException
     */
    public HttpRequest getRequest(HttpRequest.RequestType requestType, URL url, String contentType)
    throws HttpConnectorException;
}
