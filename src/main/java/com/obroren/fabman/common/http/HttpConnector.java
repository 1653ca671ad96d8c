package com.obroren.fabman.common.http;

import com.obroren.dcm.util.logging.Logger;
import com.obroren.dcm.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Map;

/**
 * <p>
 * Reusable HTTP Connector based on Java's URL connection framework.
 * Simplifies GET and POST operation support through a simpler interface. Also provides support for
 * authentication through an auth-token factory.
 * </p>
 */
public class HttpConnector {

    /**
     * Used as the whole User-Agent value when no application name is given, and as its suffix
     * otherwise.
     */
    private static final String CONNECTOR_VERSION = "WebTools";

    /**
     * Default connect timeout
     */
    protected static int defaultConnectTimeout = -1;

    /**
     * Default read timeout
     */
    protected static int defaultReadTimeout = -1;

    /**
     * Current connect timeout, negative for none
     */
    protected int connectTimeout = defaultConnectTimeout;

    /**
     * Current read timeout
     */
    protected int readTimeout = defaultReadTimeout;

    /**
     * Content type header send by default on POST
     */
    protected String contentType = HttpConstants.DEFAULT_CONTENT_TYPE;

    /**
     * Current HTTP request factory
     */
    protected HttpRequestFactory requestFactory = new BasicHttpRequest.Factory();

    /**
     * Current HTTP response factory
     */
    protected HttpResponseFactory responseFactory = new BasicHttpResponse.Factory();

    /**
     * Current HTTP data source factory
     */
    protected HttpDataSourceFactory dataSourceFactory = new BasicHttpDataSource.Factory();

    /**
     * Current Auth token factory
     */
    protected AuthTokenFactory authTokenFactory;

    /** Logger */
    private static final Logger log =  LoggerFactory.getLogger(HttpConnector.class);

    /**
     * Creates a new HTTP connector instance.
     */
    public HttpConnector() {
        // The cast selects the String constructor; a bare null would match both the String and the
        // URL constructors and not compile.
        this((String) null);
    }

    /**
     * Creates a new HTTP connector instance.
     *
     * @param applicationName
     *            <code>String</code> containing the name of the application using the HTTP Connector utility. This name
     *            is prepended to the connector version in the user agent header.
     */
    public HttpConnector(String applicationName) {
        this(applicationName, null, null);
    }

    /**
     * Creates a new HTTP connector instance.
     *
     * @param protocol
     *            Protocol.
     * @param address
     *            Address.
     */
    public HttpConnector(String protocol, String address) {
        this(null, protocol, address);
    }

    /**
     * Creates a new HTTP connector instance.
     *
     * @param applicationName
     *            <code>String</code> containing the name of the application using the HTTP Connector utility. This name
     *            is prepended to the connector version in the user agent header.
     * @param protocol
     *            Protocol.
     * @param address
     *            Address.
     */
    public HttpConnector(String applicationName, String protocol, String address) {
        // Field initialisers have already run, so requestFactory exists here. getConnectorVersion
        // is overridable and is called from this constructor, so an override runs before a
        // subclass's own fields are set and must not rely on them.
        authTokenFactory = new BasicAuthTokenFactory(applicationName, protocol, address);
        // Setup default headers
        if (applicationName != null) {
            // The application name is joined with one space, e.g. "MyApp" gives "MyApp WebTools".
            requestFactory.setHeader(HttpConstants.USER_AGENT_HEADER, applicationName + " " + getConnectorVersion());
        } else {
            requestFactory.setHeader(HttpConstants.USER_AGENT_HEADER, getConnectorVersion());
        }
    }

    /**
     * Create a new HTTP connector instance.
     *
     * @param url
     *            Request URL.
     */
    public HttpConnector(URL url) {
        this(url.getProtocol(), url.getHost() + ":" + url.getPort() + url.getPath());
    }

    /**
     * Creates a new HTTP connector instance.
     *
     * @param applicationName
     *            <code>String</code> containing the name of the application using the HTTP Connector utility. This name
     *            is prepended to the connector version in the user agent header.
     * @param url
     *            Request URL.
     */
    public HttpConnector(String applicationName, URL url) {
        // The address is built the same way as in the URL-only constructor; the application name
        // also goes into the User-Agent header.
        this(applicationName, url.getProtocol(), url.getHost() + ":" + url.getPort() + url.getPath());
    }

    /**
     * Returns the version of the HTTP connector.
     *
     * @return <code>String</code> containing the version of the HTTP connector.
     */
    public String getConnectorVersion() {
        return CONNECTOR_VERSION;
    }

    /**
     * Sets the default connect timeout.
     *
     * @param timeout
     *            Default connect timeout. The default timeout is shared between all HTTP connector instances. This can
     *            be overridden for a HTTP connector instance by using the <code>setConnectTimeout()</code> method.
     */
    public static void setDefaultConnectTimeout(int timeout) {
        // Negative values are refused, so the -1 "no override" state exists only before the first
        // call. Instance fields copy the default when a connector is built, so a change here
        // affects only connectors created afterwards.
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout cannot be negative");
        }
        defaultConnectTimeout = timeout;
    }

    /**
     * Returns the default connect timeout.
     *
     * @return Default connect timeout.
     */
    public static int getDefaultConnectTimeout() {
        return defaultConnectTimeout;
    }

    /**
     * Sets the connect timeout for the HTTP Connector.
     *
     * @param timeout
     *            Connect timeout.
     */
    public void setConnectTimeout(int timeout) {
        // Negative values are refused, so once set, this connector always pushes its timeout onto
        // each request. Zero is accepted and passed on unchanged.
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout cannot be negative");
        }
        connectTimeout = timeout;
    }

    /**
     * Returns the connect timeout for the HTTP connector.
     *
     * @return Connect timeout.
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     *
     * Sets the default read timeout.
     *
     * The default timeout is shared between all HTTP connector instances. This can be overridden for a HTTP connector
     * instance by using the <code>setReadTimeout()</code> method.
     *
     * @param timeout
     *            Default read timeout.
     */
    public static void setDefaultReadTimeout(int timeout) {
        // The rule is the same as for setDefaultConnectTimeout: only connectors built after this
        // call take the new default.
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout cannot be negative");
        }
        defaultReadTimeout = timeout;
    }

    /**
     * Returns the default read timeout.
     *
     * @return Default read timeout.
     */
    public static int getDefaultReadTimeout() {
        return defaultReadTimeout;
    }

    /**
     * Sets the read timeout for the HTTP connector.
     *
     * @param timeout
     *            Read timeout.
     */
    public void setReadTimeout(int timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout cannot be negative");
        }
        readTimeout = timeout;
    }

    /**
     * Returns the read timeout for the HTTP connector.
     *
     * @return Read timeout.
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Returns the content type used by the HTTP connector.
     *
     * @return Content type .
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Sets the content type used by the HTTP connector.
     *
     * @param contentType
     *            Content type.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the user configured auth-token-factory.
     *
     * @return Auth-token-factory instance.
     */
    public AuthTokenFactory getAuthTokenFactory() {
        return authTokenFactory;
    }

    /**
     * Sets the application auth-token-factory instance.
     *
     * @param authTokenFactory
     *            Auth-token-factory instance.
     */
    public void setAuthTokenFactory(AuthTokenFactory authTokenFactory) {
        this.authTokenFactory = authTokenFactory;
    }

    /**
     * <p>
     * Sets the user name and password used to authenticate the connector. This method will throw a
     * {@link AuthenticationException} if it is unable to authenticate the connector.
     * </p>
     * <p>
     * After successful completion of the method all subsequent requests through this connector will be
     * authenticated with the credentials used in this call.
     * </p>
     *
     * @param userName
     *            User name used for authentication.
     * @param password
     *            Password used for authentication.
     *
     *
     * @throws AuthenticationException
     *             Unable to authenticate the connector.
     */
    public void setUserCredentials(String userName, String password) throws AuthenticationException {
        setUserCredentials(userName, password, -1);
    }

    /**
     * <p>
     * Sets the user name, password, and virtual fabric context used to authenticate the connector. This method will
     * throw an {@link AuthenticationException} if it is unable to authenticate the connector.
     * </p>
     * <p>
     * After successful completion of the method all subsequent requests through this connector will be
     * authenticated with the credentials used in this call.
     * </p>
     *
     * @param userName
     *            User name used for authentication.
     * @param password
     *            Password used for authentication.
     * @param vfContext
     *            Virtual fabric context.
     *
     * @throws AuthenticationException
     *             Unable to authenticate the connector.
     */
    public void setUserCredentials(String userName, String password, int vfContext) throws AuthenticationException {
        // Fails with IllegalStateException if the authToken factory is not of expected type
        getBasicAuthTokenFactory().setUserCredentials(userName, password, vfContext);
        // Update request token
        requestFactory.setAuthToken(authTokenFactory.getAuthToken());
    }

    /**
     * Sets the auth-token for the HTTP Connector.
     *
     *  @param authToken
     *          authToken string.
     */
    public void setUserToken(String authToken) {
        // This throws IllegalStateException before any state changes if a different factory type
        // was set. Invalidating first keeps earlier credentials from surviving beside the new
        // token. The request factory is then refreshed so later requests carry the token.
        BasicAuthTokenFactory basicAtf = getBasicAuthTokenFactory();
        // Clear existing authentication details if any
        basicAtf.invalidate();
        //Set user token
        basicAtf.setUserToken(authToken);
        // Update request token
        requestFactory.setAuthToken(authTokenFactory.getAuthToken());
    }

    /**
     * Returns the authentication string used with HTTP requests.
     * Note: User need to invoke setUserCredentials or setUserToken to create a valid authentication string.
     *
     * @return Authentication string or <code>null</code> when the user credentials
     * are not initialized.
     */
    public String getAuthToken() {
        AuthToken authToken = authTokenFactory.getAuthToken();
        // Null means neither setUserCredentials nor setUserToken has produced a token yet. The
        // header is built with a null argument.
        return (authToken != null) ? authToken.getAuthorizationHeader(null) : null;
    }

    /**
     * Returns the authentication string for the given user credentials.
     *
     * @param userName
     *            User name.
     * @param userPass
     *            User password.
     * @param ipAddress
     *            IP address used to make the request.
     * @param vfContext
     *            Virtual fabric context used to create the authentication token.
     *
     * @return Authentication string.
     *
     * @throws AuthenticationException
     *             Unable to create the authentication string.
     */
    public String getAuthToken(String userName, String userPass, String ipAddress, int vfContext)
    throws AuthenticationException {
        // Like the other credential methods, this needs the basic factory and throws
        // IllegalStateException otherwise.
        return getBasicAuthTokenFactory().getAuthToken(userName, userPass, ipAddress, vfContext);
    }

    /**
     * Set the user virtual fabric context.
     *
     * @param vfContext Virtual fabric context.
     *
     * @throws AuthenticationException Failed setting the virtual fabric context. 
     */
    public void setUserVfContext(int vfContext) throws AuthenticationException {
        getBasicAuthTokenFactory().setUserVfContext(vfContext);
    }

    /**
     * Return the session associated with the authentication structure.
     *
     * @return Session associated with the authentication structure.
     */
    public Session getSession() {
        // This reaches the factory through its interface, so it works with any factory type,
        // unlike the credential methods.
        return authTokenFactory.getSession();
    }

    /**
     * Logout, clears the authentication credentials currently set.
     */
    public void logout() {
        getBasicAuthTokenFactory().invalidate();
    }

    /**
     * Callout from processor to notify the auth session expired exception.
     *
     * @param sessionExpired Session expired exception.
     *
     * @throws HttpConnectorException Unable to handled expired exceptions.
     */
    protected void handleSessionExpiredException(SessionExpiredException sessionExpired) throws HttpConnectorException {
        // Subclasses may override this hook. The default passes the exception to whatever factory
        // is currently set, not only the basic one.
        authTokenFactory.handleSessionExpiredException(sessionExpired);
    }

    /**
     * Safely get the basic auth-token-factory instance. Throws an IllegalStateException if the current one is not of
     * expected type.
     *
     * @return BasicAuthTokenFactory instance.
     */
    private BasicAuthTokenFactory getBasicAuthTokenFactory() {
        // instanceof is also false for null, so a factory cleared with setAuthTokenFactory(null)
        // is reported here as IllegalStateException.
        if (!(authTokenFactory instanceof BasicAuthTokenFactory)) {
            throw new IllegalStateException("Invalid authentication token factory");
        }
        return (BasicAuthTokenFactory) authTokenFactory;
    }

    /**
     * Returns the request factory instance.
     *
     * @return HttpRequestFactory instance.
     */
    public HttpRequestFactory getRequestFactory() {
        return requestFactory;
    }

    /**
     * Sets the request factory instance.
     *
     * @param requestFactory
     *            HttpRequestFactory instance.
     */
    public void setRequestFactory(HttpRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    /**
     * Returns the response factory instance.
     *
     * @return HttpResponseFactory instance.
     */
    public HttpResponseFactory getResponseFactory() {
        return responseFactory;
    }

    /**
     * Sets the response factory instance.
     *
     * @param responseFactory
     *            HttpResponseFactory instance.
     */
    public void setResponseFactory(HttpResponseFactory responseFactory) {
        this.responseFactory = responseFactory;
    }

    /**
     * Returns the data-source factory instance.
     *
     * @return HttpDataSourceFactory instance.
     */
    public HttpDataSourceFactory getDataSourceFactory() {
        return dataSourceFactory;
    }

    /**
     * Sets the data-source factory instance.
     *
     * @param dataSourceFactory
     *            HttpDataSourceFactory instance.
     */
    public void setDataSourceFactory(HttpDataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * Overridable method that allows for request creation.
     *
     * @param requestType
     *            Request type (GET,POST).
     * @param url
     *            Request URL.
     * @param contentType
     *            Request content type.
     *
     * @return The request that was generated.
     *
     * @throws HttpConnectorException
     * 
     */
    protected HttpRequest createRequest(HttpRequest.RequestType requestType, URL url, String contentType)
                            throws HttpConnectorException {
        // Timeouts are applied after the factory builds the request, and only when non-negative.
        // Since the setters refuse negatives, only the initial -1 leaves the request's own
        // timeouts in place.
        HttpRequest request = requestFactory.getRequest(requestType, url, contentType);
        if (connectTimeout >= 0) {
            request.setConnectTimeout(connectTimeout);
        }
        if (readTimeout >= 0) {
            request.setReadTimeout(readTimeout);
        }
        return request;
    }

    /**
     * Creates GET request.
     *
     * @param url
     *            Request URL.
     *
     * @return HttpRequest instance.
     *
     * @throws HttpConnectorException
     */
    public HttpRequest createGetRequest(URL url) throws HttpConnectorException {
        // The connector's content type is passed for GET as well, not only for POST.
        return createRequest(HttpRequest.RequestType.GET, url, contentType);
    }

    /**
     * Returns data received on a GET of the given URL.
     *
     * @param url
     *            Request URL.
     *
     * @return HttpResponse instance.
     *
     * @throws HttpConnectorException
     */
    public HttpResponse get(URL url) throws HttpConnectorException {
        // Every GET overload uses 0 when no last-modified time is given.
        return get(url, null, 0);
    }

    /**
     * Returns data received on a GET of the given URL.
     *
     * @param url
     *            Request URL.
     * @param lastModified
     *            Last modified time if/modified header.
     *
     * @return HttpResponse instance.
     *
     * @throws HttpConnectorException
     */
    public HttpResponse get(URL url, long lastModified) throws HttpConnectorException {
        return get(url, null, lastModified);
    }

    /**
     * Returns data received on a GET of the given URL.
     *
     * @param url
     *            Request URL.
     * @param headers
     *            Additional headers.
     *
     * @return HttpResponse instance.
     *
     * @throws HttpConnectorException
     */
    public HttpResponse get(URL url, Map<String, String> headers) throws HttpConnectorException {
        return get(url, headers, 0);
    }

    /**
     * Returns data received on a GET of the given URL.
     *
     * @param url
     *            Request URL.
     * @param headers
     *            Additional headers.
     * @param lastModified
     *            Last modified time if modified header.
     *
     * @return HttpResponse instance.
     *
     * @throws HttpConnectorException
     */
    public HttpResponse get(URL url, Map<String, String> headers, long lastModified)
                            throws HttpConnectorException {
        // Create request
        HttpRequest request = createGetRequest(url);
        // This is always called, including with 0; how 0 is treated is up to the request
        // implementation.
        request.setIfModifiedSince(lastModified);
        // A null or empty map adds no headers.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.setHeader(entry.getKey(), entry.getValue());
            }
        }
        // The response is read from the connection only after execute, so execute failures surface
        // as HttpConnectorException before any response object exists.
        request.execute();
        return responseFactory.getResponse(request.getConnection());
    }

    /**
     * Returns the data source received on a GET of the given URL.
     *
     * @param url
     *            Request URL.
     *
     * @return HttpDataSource instance.
     *
     * @throws HttpConnectorException
     */
    public HttpDataSource getDataSource(URL url) throws HttpConnectorException {
        return getDataSource(url, null, 0);
    }

    /**
     * Returns the data source received on a GET of the given URL.
     *
     * @param url
     *            Request URL.
     * @param lastModified
     *            Last modified time if modified header.
     *
     * @return HttpDataSource instance.
     *
     * @throws HttpConnectorException
     */
    public HttpDataSource getDataSource(URL url, long lastModified) throws HttpConnectorException {
        return getDataSource(url, null, lastModified);
    }

    /**
     * Returns the data source received on a GET of the given URL.
     *
     * @param url
     *            Request URL.
     * @param headers
     *            Additional headers.
     *
     * @return HttpDataSource instance.
     *
     * @throws HttpConnectorException
     */
    public HttpDataSource getDataSource(URL url, Map<String, String> headers) throws HttpConnectorException {
        return getDataSource(url, headers, 0);
    }

    /**
     * Returns the data source received on a GET of the given URL.
     *
     * @param url
     *            Request URL.
     * @param headers
     *            Additional headers.
     * @param lastModified
     *            Last modified time if modified header.
     *
     * @return HttpDataSource instance.
     *
     * @throws HttpConnectorException
     */
    public HttpDataSource getDataSource(URL url, Map<String, String> headers, long lastModified)
                            throws HttpConnectorException {
        // Create request
        HttpRequest request = createGetRequest(url);
        // This follows the same sequence as get(), but the result wraps the open connection
        // instead of a read body. The caller must close the stream returned by getResponseStream.
        request.setIfModifiedSince(lastModified);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.setHeader(entry.getKey(), entry.getValue());
            }
        }
        request.execute();
        return dataSourceFactory.getDataSource(request.getConnection());
    }

    /**
     * Creates a post request.
     *
     * @param url
     *            Request URL.
     *
     * @return HttpRequest instance.
     *
     * @throws HttpConnectorException
     */
    public HttpRequest createPostRequest(URL url) throws HttpConnectorException {
        return createRequest(HttpRequest.RequestType.POST, url, contentType);
    }

    /**
     * Pushes the data to be posted to the given URL.
     *
     * @param url
     *            Request URL.
     * @param postData
     *            Data to post.
     *
     * @return HttpResponse instance.
     *
     * @throws HttpConnectorException
     */
    public HttpResponse post(URL url, String postData) throws HttpConnectorException {
        return post(url, null, postData);
    }

    /**
     * Pushes the data to be posted to the given URL with given headers.
     *
     * @param url
     *            Request URL.
     * @param headers
     *            Additional headers.
     * @param postData
     *            Data to post.
     *
     * @return HttpResponse instance.
     *
     * @throws HttpConnectorException
     */
    public HttpResponse post(URL url, Map<String, String> headers, String postData)
                    throws HttpConnectorException {
        // Create request
        HttpRequest request = createPostRequest(url);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.setHeader(entry.getKey(), entry.getValue());
            }
        }
        // Now on request stream write the post data
        IOException postFailure = null;
        // With null postData, no body and no Content-Length are sent, but the request is still
        // executed.
        if (postData != null) {
            // Set content length: the bytes the writer sends
            request.setHeader(HttpConstants.CONTENT_LENGTH_HEADER,
                                  String.valueOf(postData.getBytes().length));
            OutputStreamWriter writer = null;
            try {
                // Both this writer and getBytes() above use the platform default charset. If
                // either gets an explicit charset the other must too, or Content-Length will
                // disagree with the body; e.g. "é" is 2 bytes in UTF-8 but 1 in ISO-8859-1.
                writer = new OutputStreamWriter(request.getRequestStream());
                writer.write(postData);
                writer.flush();
            } catch (IOException ioex) {
                // A write failure is kept rather than thrown here, so the stream is still closed
                // and the request still executed first.
                log.debug("Failed to POST data: {0}", ioex.getMessage());
                postFailure = ioex;
            } finally {
                // Close errors are dropped so they cannot replace the write failure kept above.
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException ioex) { }
            }
        }

        // Finally process the request to get response
        request.execute();
        // The write failure is raised only after execute returns, with code GENERAL_IO_FAILURE
        // (3000). If execute itself throws, that exception propagates and the write failure is
        // lost.
        if (postFailure != null) {
            throw new HttpConnectorException(postFailure.getMessage(), HttpConstants.GENERAL_IO_FAILURE, postFailure);
        }
        return responseFactory.getResponse(request.getConnection());
    }
}
