package com.obroren.fabman.common.http;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * <p>
 * Basic auth-token factory of the switch's web interface. It logs in with the <code>Custom_Basic</code> protocol
 * (a random number from <code>SecInfo.html</code>, then <code>base64(user:password:random)</code> checked by
 * <code>Authenticate.html</code>), holds the resulting token, reads the session from the switch's session page,
 * changes the virtual fabric context of that session and logs out through <code>Logout.html</code>.
 * </p>
 * <p>
 * The virtual fabric context is held by the switch-side session, so the token stays the same when it changes.
 * </p>
 */
public class BasicAuthTokenFactory implements AuthTokenFactory {

    /** Switch pages */
    static final String SECINFO_PAGE = "SecInfo.html";
    static final String AUTHENTICATE_PAGE = "Authenticate.html";
    static final String SESSION_PAGE = "session.html";
    static final String SESSION_QUERY_PAGE = "session.html?action=query";
    static final String LOGOUT_PAGE = "Logout.html";

    /** Authentication type prefix of the authorization header */
    private static final String AUTH_TYPE = "Custom_Basic ";

    /** Virtual fabric context of the connector: the default one */
    private static final int DEFAULT_VF_CONTEXT = -1;

    private final String applicationName;
    private final String protocol;
    private final String address;

    /** Authorization header value, <code>null</code> when not authenticated */
    private String authHeader;

    /** Session of the current login */
    private BasicSession session;

    /**
     * Creates a new auth-token factory.
     *
     * @param applicationName
     *            Name of the application, sent in the user agent header; may be <code>null</code>.
     * @param protocol
     *            Protocol, <code>null</code> for the default scheme.
     * @param address
     *            Switch address: <code>host</code>, <code>host:port</code> or <code>host:port/path</code>.
     */
    public BasicAuthTokenFactory(String applicationName, String protocol, String address) {
        this.applicationName = applicationName;
        this.protocol = protocol;
        this.address = address;
    }

    @Override
    public synchronized AuthToken getAuthToken() {
        // The header is copied into a local so a token already handed out keeps this value even
        // after setUserToken or invalidate changes the field.
        final String header = authHeader;
        if (header == null) {
            return null;
        }
        // The URL is ignored: every page of the switch gets the same header.
        return new AuthToken() {
            @Override
            public String getAuthorizationHeader(URL url) {
                return header;
            }
        };
    }

    @Override
    public synchronized Session getSession() {
        return session;
    }

    /**
     * The basic factory keeps no password to log in again: the session is invalidated and the exception rethrown.
     */
    @Override
    public synchronized void handleSessionExpiredException(SessionExpiredException sessionExpired)
    throws HttpConnectorException {
        // The session is marked invalid before rethrowing, so getSession callers see isValid()
        // false after an expiry.
        if (session != null) {
            session.invalidate();
        }
        throw sessionExpired;
    }

    /**
     * Logs in to the switch and reads the session; sets the virtual fabric context unless it is -1. A failure
     * carries the error code and response body of the failed request.
     */
    public synchronized void setUserCredentials(String userName, String password, int vfContext)
    throws AuthenticationException {
        try {
            // The session query needs the header of this login, so the login must come first.
            authHeader = login(address, userName, password);
            session = new BasicSession(parseSession(send(address, SESSION_QUERY_PAGE, authHeader, null)));
        } catch (HttpConnectorException e) {
            throw authenticationFailure(e);
        }
        // Kept outside the try because setUserVfContext already turns failures into
        // AuthenticationException; -1 keeps the context the switch chose at login.
        if (vfContext != DEFAULT_VF_CONTEXT) {
            setUserVfContext(vfContext);
        }
    }

    /**
     * Uses the given authorization header value (as returned by {@link HttpConnector#getAuthToken()}).
     */
    public synchronized void setUserToken(String authHeaderValue) {
        authHeader = authHeaderValue;
        // A token set directly comes with no session page read, so getSession returns null until
        // setUserCredentials runs.
        session = null;
    }

    /**
     * Logs out of the switch session, if any, and clears the token and the session.
     */
    public synchronized void invalidate() {
        if (authHeader != null) {
            try {
                // Logout must be sent before the header is cleared; a failure is ignored so the
                // local token is still dropped.
                send(address, LOGOUT_PAGE, authHeader, null);
            } catch (HttpConnectorException ignored) {
                // The switch drops the session when it expires
            }
            authHeader = null;
        }
        if (session != null) {
            session.invalidate();
            session = null;
        }
    }

    /**
     * Logs in to the switch at the given address (with the given virtual fabric context unless it is -1) and
     * returns the authorization header value of that login. The token held by this factory is not changed.
     */
    public String getAuthToken(String userName, String userPass, String ipAddress, int vfContext)
    throws AuthenticationException {
        try {
            // This login uses only final fields and locals, so it takes no lock and leaves
            // authHeader and session untouched.
            String header = login(ipAddress, userName, userPass);
            if (vfContext != DEFAULT_VF_CONTEXT) {
                changeVfContext(ipAddress, header, vfContext);
            }
            return header;
        } catch (HttpConnectorException e) {
            throw authenticationFailure(e);
        }
    }

    /**
     * Changes the virtual fabric context of the current session; fails when not authenticated or when the switch
     * did not set the context.
     */
    public synchronized void setUserVfContext(int vfContext) throws AuthenticationException {
        if (authHeader == null) {
            throw new AuthenticationException("Not authenticated", HttpConstants.NOT_AUTHENTICATED_ERROR);
        }
        try {
            // The answer's session block is merged in, so for example sessionLFId becomes the new
            // context.
            Map<String, String> info = changeVfContext(address, authHeader, vfContext);
            if (session != null) {
                session.attributes.putAll(info);
            }
        } catch (HttpConnectorException e) {
            throw authenticationFailure(e);
        }
    }

    /**
     * Runs the login protocol and returns the authorization header value of the new session.
     */
    private String login(String switchAddress, String userName, String password) throws HttpConnectorException {
        Map<String, String> secInfo = HttpUtil.parseBlock(send(switchAddress, SECINFO_PAGE, null, null),
                                                          "--BEGIN SECINFO", "--END SECINFO", "\n", "=");
        String random = secInfo.get("RANDOM");
        // For user "admin", password "pw" and random "123" this is "Custom_Basic " +
        // base64("admin:pw:123").
        String loginHeader = AUTH_TYPE + HttpUtil.base64Encode(userName + ":" + password + ":" + random);
        String answer = send(switchAddress, AUTHENTICATE_PAGE, loginHeader, null);
        // A missing or non-numeric AUTHVERSION counts as 0, which reuses the login header as the
        // session header.
        return sessionHeader(answer, loginHeader, userName, random,
                             HttpUtil.parseInt(secInfo.get("AUTHVERSION"), 0));
    }

    /**
     * Checks the answer of the authenticate page and returns the authorization header value of the session.
     * When not authenticated the error code is 1000 + the switch's <code>errCode</code>.
     */
    static String sessionHeader(String answer, String loginHeader, String userName, String random, int authVersion)
    throws AuthenticationException {
        Map<String, String> info = HttpUtil.parseBlock(answer, "--BEGIN AUTHENTICATE", "--END AUTHENTICATE", "\n", "=");
        // A missing "authenticated" entry counts as false, so an answer without the block is a
        // failure.
        if (!HttpUtil.parseBoolean(info.get("authenticated"), false)) {
            String err = info.get("errCode");
            // The first character of errCode is dropped before parsing: "x5" gives 5, so the code
            // is GENERAL_AUTH_FAILURE + 5; a missing, empty or non-numeric code adds 0.
            int code = (err == null || err.isEmpty()) ? 0 : HttpUtil.parseInt(err.substring(1), 0);
            throw new AuthenticationException("Authentication failed (errCode " + err + ")",
                                              HttpConstants.GENERAL_AUTH_FAILURE + code);
        }
        // With authentication version 1 the session token carries no password
        if (authVersion == 1) {
            // For user "admin" and random "123" this is "Custom_Basic " + base64("admin:xxx:123").
            return AUTH_TYPE + HttpUtil.base64Encode(userName + ":xxx:" + random);
        }
        return loginHeader;
    }

    /**
     * Asks the switch to change the virtual fabric context of a session and returns the session block it answers.
     */
    private Map<String, String> changeVfContext(String switchAddress, String header, int vfContext)
    throws HttpConnectorException {
        // The block uses the same "\n" and "=" layout that parseSession reads back from the
        // answer.
        String block = "--BEGIN SESSION\naction=apply\nLFId=" + vfContext + "\n--END SESSION\n";
        Map<String, String> info = parseSession(send(switchAddress, SESSION_PAGE, header,
                                                     "Session=" + HttpUtil.utfEncode(block)));
        // A missing sessionLFId reads as -1, so only a request for -1 passes without it.
        if (HttpUtil.parseInt(info.get(BasicSession.CURRENT_VF), DEFAULT_VF_CONTEXT) != vfContext) {
            throw new AuthenticationException("Virtual fabric context not set: " + vfContext,
                                              HttpConstants.NOT_AUTHORIZED_CONTEXT_ERROR);
        }
        return info;
    }

    /**
     * Returns the name value pairs of the session block of the session page.
     */
    static Map<String, String> parseSession(String answer) {
        return HttpUtil.parseBlock(answer, "--BEGIN SESSION", "--END SESSION", "\n", "=");
    }

    /**
     * GETs (or POSTs, with post data) a switch page and returns its body.
     */
    private String send(String switchAddress, String page, String header, String postData)
    throws HttpConnectorException {
        // A null protocol falls back to the default scheme.
        String scheme = (protocol != null) ? protocol : Scheme.getDefaultScheme().getName();
        URL url;
        try {
            // The trailing "/" makes the page resolve under the given path: "host:8080/sw" gives
            // "<scheme>://host:8080/sw/SecInfo.html"; without it the page would replace "sw".
            url = new URL(new URL(scheme + "://" + switchAddress + "/"), page);
        } catch (MalformedURLException e) {
            // A malformed address is reported as an authentication failure so callers handle one
            // exception type.
            throw new AuthenticationException(e.getMessage(), e);
        }
        HttpConnector connector = new HttpConnector(applicationName);
        // A null header sends no authorization, as for SecInfo.html before login.
        Map<String, String> headers = (header == null) ? null
                : Collections.singletonMap(HttpConstants.AUTHORIZATION_HEADER, header);
        HttpResponse response = (postData == null) ? connector.get(url, headers) : connector.post(url, headers, postData);
        return response.getResponseBodyAsString();
    }

    /**
     * Returns the failure of a login request as an authentication exception with the same code and body.
     */
    private static AuthenticationException authenticationFailure(HttpConnectorException e) {
        // An AuthenticationException is passed on as is so its own error code is kept.
        if (e instanceof AuthenticationException) {
            return (AuthenticationException) e;
        }
        AuthenticationException failure = new AuthenticationException(e.getMessage(), e.getErrorCode(), e);
        // The switch's response body is copied so callers can still show the failed page.
        failure.setResponseBody(e.getResponseBody());
        return failure;
    }

    /**
     * Session read from the switch's session page: its attributes are the name value pairs of the page's
     * <code>--BEGIN SESSION</code> block.
     */
    static class BasicSession implements Session {

        /** Session attribute names */
        static final String CURRENT_VF = "sessionLFId";

        /**
         * TreeMap keeps names sorted, so toString lists attributes in name order; the constructor
         * copies the parsed map into it.
         */
        private final Map<String, String> attributes = new TreeMap<String, String>();

        /**
         * Nothing sets this back to true; an invalidated session stays invalid.
         */
        private boolean valid = true;

        BasicSession(Map<String, String> attributes) {
            this.attributes.putAll(attributes);
        }

        @Override
        public String getId() {
            return attributes.get("sessionId");
        }

        @Override
        public void invalidate() {
            valid = false;
        }

        @Override
        public boolean isValid() {
            return valid;
        }

        @Override
        public boolean isContextManageable() {
            return HttpUtil.parseBoolean(attributes.get("isContextManageable"), false);
        }

        @Override
        public String getAttribute(String attributeName) {
            return attributes.get(attributeName);
        }

        @Override
        public void setAttribute(String attributeName, String attributeValue) {
            attributes.put(attributeName, attributeValue);
        }

        @Override
        public void removeAttribute(String attributeName) {
            attributes.remove(attributeName);
        }

        @Override
        public Map<String, String> getAttributes() {
            // A read-only view: later setAttribute and removeAttribute calls show through it.
            return Collections.unmodifiableMap(attributes);
        }

        @Override
        public boolean isAdEnabled() {
            return HttpUtil.parseBoolean(attributes.get("adEnabled"), false);
        }

        @Override
        public boolean isVfSupported() {
            return HttpUtil.parseBoolean(attributes.get("vfSupported"), false);
        }

        @Override
        public boolean isVfEnabled() {
            return HttpUtil.parseBoolean(attributes.get("vfEnabled"), false);
        }

        @Override
        public String getUsername() {
            return attributes.get("user");
        }

        @Override
        public String getRole() {
            return attributes.get("userRole");
        }

        @Override
        public int getHomeVfId() {
            // A missing or non-numeric HomeVF gives -1.
            return HttpUtil.parseInt(attributes.get("HomeVF"), DEFAULT_VF_CONTEXT);
        }

        @Override
        public int getCurrentVfId() {
            return HttpUtil.parseInt(attributes.get(CURRENT_VF), DEFAULT_VF_CONTEXT);
        }

        @Override
        public String getChassisAccessRole() {
            return attributes.get("chassisRole");
        }

        @Override
        public Set<Integer> getDefinedVfIds() {
            // The ids come from a TreeMap, so they are in ascending order.
            return parseVfList("definedLFList").keySet();
        }

        /**
         * Returns the VF ids of the <code>authorizedLFRoleList</code> attribute (<code>id:role,...</code>) with
         * their roles.
         */
        @Override
        public Map<Integer, String> getAuthorizedVfIdRoleMap() {
            return parseVfList("authorizedLFRoleList");
        }

        @Override
        public Set<Integer> getManageableVfIds() {
            return parseVfList("manageableLFList").keySet();
        }

        /**
         * Parses a list attribute <code>id[:role],id[:role],...</code> into a map of VF id to role (the role is
         * <code>null</code> when the entry has none). Entries whose id is not a number are skipped.
         */
        private Map<Integer, String> parseVfList(String attributeName) {
            Map<Integer, String> vfIds = new TreeMap<Integer, String>();
            String list = attributes.get(attributeName);
            if (list != null) {
                // "1:admin, 2 ,x:user" gives {1=admin, 2=null}; "x" is skipped, and for a repeated
                // id the later entry wins.
                for (String entry : list.split(",")) {
                    String[] idRole = entry.split(":", 2);
                    int id = HttpUtil.parseInt(idRole[0].trim(), DEFAULT_VF_CONTEXT);
                    // Negative ids are skipped along with non-numbers, since both would read as
                    // -1.
                    if (id >= 0) {
                        vfIds.put(id, (idRole.length > 1) ? idRole[1].trim() : null);
                    }
                }
            }
            return vfIds;
        }

        @Override
        public String toString() {
            return attributes.toString();
        }
    }
}
