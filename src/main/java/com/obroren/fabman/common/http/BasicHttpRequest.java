/*
 * Wraps one HttpURLConnection per request. The nested factory keeps an auth token and ordered
 * headers, and each getRequest builds a new request that sets the method, Content-Type,
 * Authorization and those headers on a fresh connection. Callers may set timeouts and an
 * if-modified-since value and, for POST, write a body through getRequestStream, then call execute.
 * Execute applies those settings, connects, checks the response and only then allows
 * getResponseStream. Transport and TLS failures become HttpConnectorException subclasses in
 * handleIOException, while status codes of 300 or more and certain response headers become
 * exceptions that carry the response body.
 */
package com.obroren.fabman.common.http;

import com.obroren.dcm.util.logging.Logger;
import com.obroren.dcm.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import sun.security.validator.ValidatorException;

/**
 * Basic implementation of an <code>HttpRequest</code>.
 * This implementation supports GET and POST methods.
 * 
 * @see HttpRequest
 */
public class BasicHttpRequest implements HttpRequest {

	/**
	 * Basic factory of <code>HttpRequest</code> instances.
	 * Supports <code>setHeader()</code> and <code>setAuthToken()</code>
	 * using an underlying <code>BasicHttpRequest</code>.
	 * 
	 * @see BasicHttpRequest
	 * @see HttpRequestFactory
	 */
	public static class Factory implements HttpRequestFactory {
		/**
		 * Applies to every request created after it is set; null means no Authorization header is
		 * added.
		 */
		protected AuthToken authToken;
		
		/**
		 * Insertion order is kept, so headers are applied to each new request in the order they
		 * were first set. Each request copies these entries into its connection when built, so
		 * later changes affect only requests created afterwards.
		 */
		Map<String,String>headers = new LinkedHashMap<String,String>();	
		
		@Override
		public void setHeader(String name,String value) {
			// A null value drops the header, so requests created afterwards no longer carry it.
			if (value == null)
				headers.remove(name);
			else
				headers.put(name, value);
		}

		@Override
		public void setAuthToken(AuthToken authToken) {
			this.authToken = authToken;
		}

		@Override
		public HttpRequest getRequest(RequestType type, URL target,String contentType) throws HttpConnectorException {
			try {
				// An IOException from opening the connection becomes GENERAL_IO_FAILURE.
				// UnsupportedOperationException for a non-http scheme or an unknown type passes
				// through unchanged.
				return new BasicHttpRequest(type,target,contentType,authToken,headers);
			} catch (IOException e) {
				throw new HttpConnectorException(e.getMessage(),HttpConstants.GENERAL_IO_FAILURE,e);
			}
		}
	}

	protected RequestType type;
	protected URL requestUrl;
	protected HttpURLConnection httpConn;
	protected boolean executed = false;
	/**
	 * expectsInput means the caller may write a body, which only POST allows; hasOutput means a
	 * response body may be read, for both GET and POST.
	 */
	protected boolean expectsInput,hasOutput;
	/**
	 * Zero means unset, so execute sends no If-Modified-Since header.
	 */
	protected long ifModifiedSince;
	/**
	 * -1 means unset, so execute leaves the connection's own defaults in place.
	 */
	protected int connectTimeout = -1,readTimeout = -1;
	private static final Logger log = LoggerFactory.getLogger(HttpRequest.class);
		
	protected BasicHttpRequest(RequestType type,URL url,String contentType,AuthToken authToken,Map<String,String> requestHeaders) throws IOException {
		this.type = type;
		this.requestUrl = url;
		// The connection must exist first, because the method and all headers are set on it.
		// Factory headers are applied after Authorization, so a factory entry with that name
		// replaces the token's value.
		this.httpConn = getRequestConnection(url);
		
		switch (type) {			
		case GET:
			hasOutput = true;
			setMethod("GET");
			break;
		case POST:
			expectsInput = true;
			hasOutput = true;
			setMethod("POST");
			setHeader("Content-Type",contentType);
			break;
		default:
			throw new UnsupportedOperationException("Unknown HTTP request type: "+type);
		}
		
		if (authToken != null) {
			setHeader("Authorization",authToken.getAuthorizationHeader(url));			
		}
		
		if (requestHeaders != null) {
			for (Map.Entry<String,String> hdr : requestHeaders.entrySet())
				setHeader(hdr.getKey(),hdr.getValue());
		}
		
		// Only POST enables output; without it the connection would refuse getOutputStream.
		this.httpConn.setDoOutput(expectsInput);
	}

	protected HttpURLConnection getRequestConnection(URL url) throws IOException {
		// The prefix test accepts both http and https and rejects other schemes before any
		// connection is opened.
		if (!url.getProtocol().startsWith("http"))
			throw new UnsupportedOperationException("Unsupported scheme:"+url.getProtocol()+"");
		HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
		httpConn.setUseCaches(false);
		httpConn.setDefaultUseCaches(false);
		// Redirects are not followed, so a 301 or 302 reaches handleErrorResponse and becomes
		// RedirectRequiredException.
		httpConn.setInstanceFollowRedirects(false);
		return httpConn;
	}

	@Override
	public void setConnectTimeout(int millis) {
		// Zero is accepted and, for HttpURLConnection, means wait without limit.
		if (millis < 0)
			throw new IllegalArgumentException("Timeout cannot be negative");
		this.connectTimeout = millis;
	}
	
	@Override
	public void setReadTimeout(int millis) {
		if (millis < 0)
			throw new IllegalArgumentException("Timeout cannot be negative");
		this.readTimeout = millis;
	}
	
	@Override
	public void setIfModifiedSince(long timestamp) {
		this.ifModifiedSince = timestamp;
	}
	
	@Override
	public HttpURLConnection getConnection() {
		return this.httpConn;
	}
	
	@Override
	public InputStream getResponseStream() throws IOException {
		// executed is only set after execute returns without throwing, so after a failed execute
		// this still throws.
		if (!executed)
			throw new IllegalStateException("Must call execute() before attempting to read response");
		if (!hasOutput)
			throw new IllegalStateException("Request doesn't have response data");
		
		return httpConn.getInputStream();
	}
	
	@Override
	public OutputStream getRequestStream() throws IOException {
		// Only POST accepts a body, and it must be written before execute, because reading the
		// response code there finishes sending the request.
		if (!expectsInput)
			throw new IllegalStateException("Request doesn't accept input");
		return this.httpConn.getOutputStream();
	}
	
	@Override
	public void setHeader(String header,String value) {
		// Must be called before execute; once the connection is open, setRequestProperty throws
		// IllegalStateException.
		httpConn.setRequestProperty(header,value);
		if (log.isTraceEnabled()) {
			// Credentials are masked in the log
			log.trace("{0}: {1}", header,"Authorization".equalsIgnoreCase(header) ? "********" : value);
		}
	}
	
	protected void setMethod(String method) throws ProtocolException {
		httpConn.setRequestMethod(method);
		if (log.isTraceEnabled())
			log.trace("{0} {1}",method,httpConn.getURL().toExternalForm());
	}
	
	@Override
	public void execute() throws HttpConnectorException {
		// Timeouts are applied here rather than in the setters, so they may be set at any time
		// before execute.
		if (connectTimeout >= 0) httpConn.setConnectTimeout(connectTimeout);
		if (readTimeout >= 0) httpConn.setReadTimeout(readTimeout);
		if (ifModifiedSince != 0) httpConn.setIfModifiedSince(ifModifiedSince);
		
		try {
			httpConn.connect();

			if (log.isDebugEnabled()) {			
				// Compares the connection's final URL with the requested one, first by reference
				// and then by external form, and logs only a real change.
				if (httpConn.getURL() != requestUrl &&
					!httpConn.getURL().toExternalForm().equals(requestUrl.toExternalForm()))
					log.debug("Redirected to: {0}", httpConn.getURL().toExternalForm());
					
				if (log.isTraceEnabled()) {
					log.trace("{0} {1}", Integer.toString(httpConn.getResponseCode()),httpConn.getResponseMessage());
					Map<String,List<String>> headers = httpConn.getHeaderFields();
					for (Map.Entry<String,List<String>> hdr : headers.entrySet()) {
						for (String value : hdr.getValue())
							log.trace("{0}: {1}", hdr.getKey(),value);
					}
				}
			}
			
			// Runs for every status code. It may throw HttpConnectorException directly, or an
			// IOException that goes on to handleIOException.
			checkResponse();
		} catch (IOException e) {
			handleIOException(e);
		} 
		
		// Reached only on success, because handleIOException always throws.
		executed = true;
	}
	
	/**
	 * Performs common checks on the HTTP response and throws exceptions
	 * if necessary.
	 * Subclasses should make sure to call this method to ensure consistent
	 * handling of this basic checks.
	 * 
	 * @throws IOException if a condition occurs that no longer allows for
	 * further reading of the HTTP response from the connection 
	 * @throws HttpConnectorException if a condition occurs such that the connection
	 * cannot be further used to send another request
	 */ 
	protected void checkResponse() throws HttpConnectorException,IOException {
		// Every code of 300 or more, 304 included, throws here, so the header checks below run
		// only for codes under 300.
		if (httpConn.getResponseCode() >= 300)			
			handleErrorResponse();	
		
		// Check for disabled switch
		String hdr = httpConn.getHeaderField("swRole");
		// A disabled switch skips the reconfiguring check but not the license check below.
		boolean disabled = hdr != null && hdr.equals("Disabled");	
		
		if (!disabled) {
			hdr = httpConn.getHeaderField("FabricReconfiguringResponse");
			// Boolean.valueOf ignores case, so "TRUE" counts; any other value is ignored.
			if (hdr != null && Boolean.valueOf(hdr)) {
				String fabricState = httpConn.getHeaderField("FabricState");
				FabricUnstableException except = new FabricUnstableException("Fabric is actively reconfiguring (cause: "+
						(fabricState == null ? "Unknown state" : fabricState)+")",HttpConstants.FABRIC_UNSTABLE_ERROR);
				setErrorResponseData(except);
				throw except;
			}
		}
		
		hdr = httpConn.getHeaderField("Weblicense");
		if (hdr != null && hdr.equals("Lost")) {
			// Uses the same code, 5001, as a 303 response in handleErrorResponse.
			LicenseException except = new LicenseException("Web license key missing",5001);
			setErrorResponseData(except);
			throw except;
		}
	}
	
	protected void handleIOException(IOException except) throws HttpConnectorException {
		log.trace("I/O exception handler",except);
		
		// Always throws. Handshake failures are classified by the type of their cause, then other
		// SSL errors, then the hostname message, then connect, timeout and unknown-host errors,
		// and finally a general I/O failure.
		if (except instanceof SSLHandshakeException) {
			Throwable cause = except.getCause();
			if (cause != null && cause instanceof CertificateException) {
				// ValidatorException is tested first among the certificate subtypes; it can carry
				// the rejected certificate, whose details are logged at trace level.
				if (cause instanceof ValidatorException) {
					X509Certificate xcert = ((ValidatorException)cause).getErrorCertificate();
					if (xcert != null && log.isTraceEnabled()) {
						log.trace("  Subject DN: "+xcert.getSubjectDN());
						log.trace("  Signature Algorithm: "+xcert.getSigAlgName());
						log.trace("  Valid from: "+xcert.getNotBefore());
						log.trace("  Valid until: "+xcert.getNotAfter());
						log.trace("  Issuer: "+xcert.getIssuerDN());
					}
					throw new SecureCommunicationException(cause.getMessage(),HttpConstants.CERTIFICATE_VALIDATION_FAILURE,except);
				}
				else if (cause instanceof CertificateEncodingException) {
					throw new SecureCommunicationException(cause.getMessage(),HttpConstants.CERTIFICATE_ENCODING_ERROR,except);
				}
				else if (cause instanceof CertificateExpiredException) {
					throw new SecureCommunicationException(cause.getMessage(),HttpConstants.CERTIFICATE_EXPIRED,except);
				}
				else if (cause instanceof CertificateNotYetValidException) {
					throw new SecureCommunicationException(cause.getMessage(),HttpConstants.CERTIFICATE_NOT_YET_VALID,except);
				}
				else if (cause instanceof CertificateParsingException) {
					throw new SecureCommunicationException(cause.getMessage(),HttpConstants.CERTIFICATE_PARSING_ERROR,except);
				}
				
				// Any other CertificateException cause; the message here comes from the handshake
				// exception, not from the cause.
				throw new SecureCommunicationException(except.getMessage(),HttpConstants.GENERAL_CERTIFICATE_ERROR,except);
			}
			throw new SecureCommunicationException(except.getMessage(),HttpConstants.SSL_HANDSHAKE_ERROR,except);
		}
		else if (except instanceof SSLException) {			
			Throwable cause = except.getCause();
			// Prefers the cause's message, when present, over the wrapper's message.
			throw new SecureCommunicationException(cause == null ? except.getMessage() : cause.getMessage(), HttpConstants.GENERAL_SSL_COMMUNICATION_ERROR,except);
		}
		
		// Hostname verification failure reported only through the message text
		if (except.getMessage() != null && except.getMessage().contains("HTTPS hostname wrong")) {
			throw new SecureCommunicationException(except.getMessage(), HttpConstants.HOSTNAME_VERIFICATION_FAILURE, except);
		}
		
		else if (except instanceof java.net.ConnectException)
			throw new ConnectException(except.getMessage(),HttpConstants.CONNECTION_FAILURE,except);
		else if (except instanceof SocketTimeoutException)
			throw new ConnectTimeoutException(except.getMessage(),HttpConstants.CONNECTION_TIMEOUT_ERROR,except);
		else if (except instanceof UnknownHostException)
			throw new HttpConnectorException(except.getMessage(),HttpConstants.UNKNOWN_HOST_ERROR,except);
		// Catches any IOException not matched above. java.net.ConnectException is fully qualified
		// above because this package's ConnectException, which is thrown there, shares its simple
		// name.
		throw new HttpConnectorException(except.getMessage(),HttpConstants.GENERAL_IO_FAILURE,except);	
	}

	/**
	 * Checks the response code against known response codes indicating an error,
	 * determines matching appropriate exception to map the response code to,
	 * and creates and throws a new instance of that exception.
	 * <p>
	 * If additional error codes returned by vendor specific implementations
	 * are not covered by those handled directly this method, then typically
	 * a <code>HttpConnectorException</code> shall be created and thrown.
	 * 
	 * @throws HttpConnectorException
	 * @throws IOException
	 */
	protected void handleErrorResponse() throws HttpConnectorException,IOException {
		HttpConnectorException except = null;
		
		// 301 and 302 arrive here because redirects are off. 303 is treated as a lost license.
		// Unlisted codes such as 500 fall to the default case.
		switch (httpConn.getResponseCode()) {
		case HttpURLConnection.HTTP_MOVED_PERM: /* Document has Moved */
		case HttpURLConnection.HTTP_MOVED_TEMP: /* Found - moved temporarily */
		except = new RedirectRequiredException(httpConn.getResponseMessage(),httpConn.getResponseCode());
		break;
		case 303: /* See Other */
		except = new LicenseException("Web license key missing (redirect)",5001);
		break;
		case HttpURLConnection.HTTP_NOT_MODIFIED: /* Not Modified */
		except = new NotModifiedException(httpConn.getResponseMessage(),httpConn.getResponseCode());
		break;			

		case HttpURLConnection.HTTP_BAD_REQUEST: /* Bad Request */
		except = new BadRequestException(httpConn.getResponseMessage(),httpConn.getResponseCode());
		break;
		case HttpURLConnection.HTTP_UNAUTHORIZED: /* Unauthorized */
		except = new AuthenticationException(httpConn.getResponseMessage(),httpConn.getResponseCode());
		break;

		case HttpURLConnection.HTTP_FORBIDDEN: /* Forbidden */
		except = new ServiceForbiddenException(httpConn.getResponseMessage(),httpConn.getResponseCode());
		break;

		case HttpURLConnection.HTTP_NOT_FOUND: /* Not Found */
		except = new ResourceNotFoundException(httpConn.getResponseMessage(),httpConn.getResponseCode());
		break;

		case HttpURLConnection.HTTP_NOT_ACCEPTABLE: /* Not Acceptable */
		except = new NotAcceptableException(httpConn.getResponseMessage(),httpConn.getResponseCode());
		break;
		case HttpURLConnection.HTTP_CONFLICT: /* Conflict */
		except = new VersionConflictException(httpConn.getResponseMessage(),httpConn.getResponseCode());
		break;
		case HttpURLConnection.HTTP_PRECON_FAILED: /* Precondition Failed */
		except = new PreconditionFailedException(httpConn.getResponseMessage(),httpConn.getResponseCode());
		break;

		case HttpURLConnection.HTTP_NOT_IMPLEMENTED: /* Not Implemented */
		except = new NotImplementedException(httpConn.getResponseMessage(),httpConn.getResponseCode());
		break;

		case HttpURLConnection.HTTP_UNAVAILABLE: /* Service Unavailable */
		except = new ServiceUnavailableException(httpConn.getResponseMessage(),httpConn.getResponseCode());
		break;
			
		default:	
		// The status code becomes the error code; for example, a 500 response yields error code
		// 500.
		except = new HttpConnectorException(httpConn.getResponseMessage(),httpConn.getResponseCode());		
		break;
		}

		// The body is attached before throwing, so callers can inspect what the server sent.
		setErrorResponseData(except);
		throw except;
	}

	protected void setErrorResponseData(HttpConnectorException except) {
		if (except == null)
			return;
		try {
			// getContentLength gives -1 when unknown, which means reading with an unsized builder.
			// Zero returns early and leaves no body on the exception, and a positive length
			// presizes the builder.
			int size = httpConn.getContentLength();
			StringBuilder builder = null;
			if (size < 0)
				builder = new StringBuilder(); 
			else if (size > 0)
				builder = new StringBuilder(size);
			else
				return;

			// Status 400 and above is read from the error stream, which may be null; lower codes,
			// such as 3xx, are read from the normal stream.
			InputStream in = httpConn.getResponseCode() >= 400 ? httpConn.getErrorStream() : httpConn.getInputStream();

			if (in != null) {
				try {
					// ISO-8859-1 maps each byte to one character, so any content decodes. Every
					// line, including the last, ends with \n in the stored text.
					BufferedReader reader = new BufferedReader(new InputStreamReader(in,"ISO-8859-1"));		
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line).append('\n');
					}

					except.setResponseBody(builder.toString());

				}
				finally {
					in.close();
				}
			}
		} catch (IOException gobbled) {
			// Read failures are swallowed so the caller still throws the original exception.
			if (log.isTraceEnabled())
				log.trace("Failed to save error response data in the exception",gobbled);
		}		
	}

}
