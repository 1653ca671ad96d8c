package com.obroren.fabman.common.http;

import java.util.List;
import java.util.Map;

/**
 * Interface that represents a HTTP response sent by the server
 */
public interface HttpResponse {

    /**
     * Returns the response code of the HTTP request.
     *
     * @return Response code of the HTTP request.
     */
    int getResponseCode();

    /**
     * Return the human-readable message that accompanies the response code. This is the optional second line of the
     * response message sent by the server. For example, "Not Found" for a "404 Not Found" response code.
     *
     * @return Response message that accompanies the response code.
     */
    String getResponseMessage();

    /**
     * Get the last modified time for this response data.
     *
     * @return Last modified time in milliseconds since epoch.
     */
    long getLastModified();

    /**
     * Returns the map of response headers.
     *
     * @return Map of response headers.
     */
    Map<String, List<String>> getHeaders();

    /**
     * Returns the content type of the response.
     *
     * @return Content type of the response.
     */
    String getContentType();

    /**
     * Returns the response body content.
     *
     * @return Response body content.
     */
    byte[] getResponseBody();

    /**
     * Returns the response body as string.
     *
     * @return Response body as string.
     */
    String getResponseBodyAsString();

}
