/*
 * Reads a finished HttpURLConnection once, in the constructor, and keeps its status code, message,
 * headers, content type, last-modified time and body, so the getters never touch the connection
 * again. The nested factory only forwards to that constructor. The body is read fully into memory
 * and capped at MAX_CONTENT_LENGTH. Any IOException while reading becomes HttpConnectorException
 * with GENERAL_IO_FAILURE.
 */
package com.obroren.fabman.common.http;

import com.obroren.dcm.util.logging.Logger;
import com.obroren.dcm.util.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Simple implementation type of <code>HttpResponse</code>
 */
public class BasicHttpResponse implements HttpResponse {
	/**
	 * Basic factory class for producing new <code>BasicHttpResponse</code>'s.
	 */
	public static class Factory implements HttpResponseFactory {
		

		@Override
		public HttpResponse getResponse(HttpURLConnection connection)
				throws HttpConnectorException {
			return new BasicHttpResponse(connection);
		}

	}

	private int responseCode;
	private String responseMessage;
	private Map<String,List<String>> headers;
	private byte[] responseBody;
	private long lastModified;
	private String contentType;
	
	private static final Logger log = LoggerFactory.getLogger(HttpResponse.class);
	

	/**
	 * Leaves every field at its default: code 0 and null message, headers and body.
	 */
	protected BasicHttpResponse() {
		
	}
	
	protected BasicHttpResponse(HttpURLConnection connection) throws HttpConnectorException {
		InputStream in = null;
		try {
		
		responseCode = connection.getResponseCode();
		responseMessage = connection.getResponseMessage();
		headers = connection.getHeaderFields();
		contentType = connection.getContentType();
		lastModified = connection.getLastModified();
		
		if (log.isTraceEnabled()) {
			log.trace("{0} {1}", Integer.toString(responseCode),responseMessage);
			for (Map.Entry<String,List<String>> hdr : headers.entrySet()) {
				for (String value : hdr.getValue())
					log.trace("{0}: {1}", hdr.getKey(),value);
			}
			
			log.trace("{0}: {1}", "Content-Type",contentType);
			log.trace("{0}: {1}", "Last-Modified",Long.toString(lastModified));
		}
		
		in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
		// A null stream, such as a missing error stream, leaves responseBody null.
		if (in != null) {
			// A declared oversize length fails before any read. An unknown length of -1 passes
			// here and is checked in the loop instead.
			int size = connection.getContentLength();
			
			// Don't allow anyone to buffer more than 5mb internally
			if (size > HttpConstants.MAX_CONTENT_LENGTH)
				throw new IOException("Content too large to be buffered: "+size+" bytes");
			
		    // Presizes the buffer to the declared length, or to 4096 bytes when the length is 0 or
		    // unknown.
		    ByteArrayOutputStream buffer = new ByteArrayOutputStream(size > 0 ? size : 4096);
		    byte[] chunk = new byte[4096];
		    int read;
		    while ((read = in.read(chunk)) > 0) {
		    	buffer.write(chunk, 0, read);
		    	// Checked after each chunk, so at most one 4096-byte chunk beyond the limit is
		    	// buffered before failing.
		    	if (buffer.size() > HttpConstants.MAX_CONTENT_LENGTH)
		    		throw new IOException("Content too large to be buffered: "+buffer.size()+" bytes");
		    }
		    buffer.close();
		    this.responseBody = buffer.toByteArray();			
		    
		    if (log.isTraceEnabled()) {
		    	log.trace("Response Body:\n"+buffer.toString());
		    }
		}

     		
		} catch (IOException ioe) {
			throw new HttpConnectorException(ioe.getMessage(), HttpConstants.GENERAL_IO_FAILURE,ioe);
		}
		finally {
			// Closes the stream on success and on failure; a close error is ignored.
			try {
				if (in != null)
					in.close();
			} catch (IOException ignored) {}
		}	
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
	public byte[] getResponseBody() {
		return responseBody;
	}

	
	@Override
	public String getResponseBodyAsString() {
		// Null when no stream was available, which differs from an empty body.
		if (responseBody == null)
			return null;
		// Decodes using the platform default charset.
		return new String(responseBody);
	}

	
	@Override
	public int getResponseCode() {
		return responseCode;
	}

	
	@Override
	public String getResponseMessage() {
		return responseMessage;
	}
	
}
