/*
 * Wraps an opened HttpURLConnection as an HttpDataSource: the status code, status message, header
 * map, content type and last-modified time are read once when the wrapper is built. The body is
 * not read then; it is fetched from the connection when the stream is asked for. The nested
 * Factory is how a connection is turned into one of these wrappers.
 */
package com.obroren.fabman.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Simple implementation type of <code>HttpDataSource</code>. Unlike <code>BasicHttpResponse</code>
 * it does not buffer the body: the caller reads and closes the response stream.
 */
public class BasicHttpDataSource implements HttpDataSource {
	/**
	 * Basic factory class for producing new <code>BasicHttpDataSource</code>'s.
	 */
	public static class Factory implements HttpDataSourceFactory {

		@Override
		public HttpDataSource getDataSource(HttpURLConnection connection)
				throws HttpConnectorException {
			// Each call builds a new wrapper, so the connection's status and headers are read at
			// that moment.
			return new BasicHttpDataSource(connection);
		}

	}

	private HttpURLConnection connection;
	private int responseCode;
	private String responseMessage;
	private Map<String,List<String>> headers;
	private long lastModified;
	private String contentType;

	protected BasicHttpDataSource(HttpURLConnection connection) throws HttpConnectorException {
		this.connection = connection;
		try {
			// getResponseCode sends the request if it has not gone out yet and waits for the
			// answer; an I/O failure here becomes a connector exception with the general I/O code.
			responseCode = connection.getResponseCode();
			responseMessage = connection.getResponseMessage();
		} catch (IOException ioe) {
			throw new HttpConnectorException(ioe.getMessage(), HttpConstants.GENERAL_IO_FAILURE, ioe);
		}
		// These reads come after the status, so they see the response that has already been
		// received.
		headers = connection.getHeaderFields();
		contentType = connection.getContentType();
		lastModified = connection.getLastModified();
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	@Override
	public long getLastModified() {
		return lastModified;
	}

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public String getResponseMessage() {
		return responseMessage;
	}

	@Override
	public InputStream getResponseStream() throws IOException {
		// The connection is asked for its stream on every call; for an error status
		// HttpURLConnection throws an IOException here instead of returning a body.
		return connection.getInputStream();
	}

}
