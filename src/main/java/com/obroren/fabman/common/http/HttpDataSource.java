package com.obroren.fabman.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Represents an HTTP data source. Contains response metadata and the response input stream.
 * </p>
 */
public interface HttpDataSource {

    /**
     * Returns the response code of the HTTP request.
     *
     * @return Response code of the HTTP request.
     */
    int getResponseCode();

    /**
     * Returns the human-readable message that accompanies the response code. This is the optional second line of the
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
     * Returns the content type of the accumulated data.
     *
     * @return Content type of the accumulated data.
     */
    String getContentType();

    /**
     * Returns the response stream. This API should be the responsibility of the caller to close the returned stream.
     *
     * @return Response stream.
     *
     * @throws IOException Failed to return the response stream.
     */
    InputStream getResponseStream() throws IOException;
}
