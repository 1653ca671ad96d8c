/*
 * Holds the client-side security state for one peer URL: switch settings read from the SecInfo
 * page, and the current login session. Every request goes through m_doCommunication, which sends
 * plainly or with retry and turns a non-200 status or a lost web license into exceptions.
 * m_updateContext parses the key=value block between the SecInfo markers into fields, including a
 * one-shot random. verifyAuthen(String[]) folds user, password and random into a Base64 token,
 * sends it to the Authenticate page, and refreshes the context and retries for some error codes.
 * CTX_UPDATE_LOCK guards the switch context, AUTH_UPDATE_LOCK the session fields, and VERIFY_LOCK
 * with isDoingVerify turns away a second verification while one is running.
 */
package com.obroren.web.secsan;

import com.obroren.web.net.Request;
import com.obroren.web.net.Response;

import java.io.IOException;
import java.net.URL;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class SecureSANContext {
    /**
     * Session error codes. The server reports them through the errCode value or the AuthError
     * header, with the first character dropped before parsing; ERR_MSGS lists texts in the same
     * order for codes 0 through 17.
     */
    private static final int ERR_NONE = 0;
    private static final int ERR_INVALID_REQUEST = 1;
    private static final int ERR_MISSING_AUTHEN = 2;
    private static final int ERR_INVALID_ENCRYPT = 3;
    private static final int ERR_INVALID_USER = 4;
    private static final int ERR_INVALID_ACL = 5;
    private static final int ERR_INVALID_SESSION = 6;
    private static final int ERR_INVALID_AUTHTYPE = 7;
    private static final int ERR_INVALID_PWD = 8;
    private static final int ERR_INVALID_RANDOM = 9;
    private static final int ERR_INVALID_FORMAT = 10;
    private static final int ERR_NOT_AUTHEN = 11;
    private static final int ERR_NO_RADIUS_SERVER = 12;
    private static final int ERR_SESSION_EXCEEDED = 13;
    private static final int ERR_INVALID_SESSION_IP = 14;
    private static final int ERR_PWD_EXPIRED = 15;
    private static final int ERR_ACCOUNT_LOCKOUT = 16;
    private static final int ERR_PWS_PROMPTCHG = 17;
    /**
     * Set locally, not by the server, when m_verifyAuthen finds the user authenticated but not
     * authorized for the requested original page.
     */
    private static final int ERR_INVALID_AUTHORIZATION = 31;
    private static final int MAX_ERROR = 32;

    private static final String[] ERR_MSGS = {"No Error", "Invalid request", "Missing authentication",
            "Invalid encryption data", "Invalid user", "Invalid access control level", "Invalid session",
            "Invalid authentication type", "Invalid password", "Invalid session random", "Invalid format",
            "Not authenticated", "RADIUS server connection failed", "Session is exceeded.",
            "Session accesses from invalid IP.", "Password expired.", "Account is locked out.",
            "Password needs to be changed"};

    private static final String AUTHENINFO_DaysToPwdExpiration = "DaysToPwdExpiration";

    // authentication type
    private static final int AUTHEN_CUSTOM_BASIC = 0;
    /**
     * Index into AUTHEN_TYPES; authenType holds one of these values.
     */
    private static final int AUTHEN_CUSTOM_RSA = 1;
    /**
     * Scheme names put before the token in the Authorization header, so authenType 0 with token T
     * gives "Custom_Basic T".
     */
    private static final String[] AUTHEN_TYPES = {"Custom_Basic", "Custom_RSA"};

    // token for SecInfo.html
    private static final String SECINFO_BEGIN = "--BEGIN SECINFO";
    /**
     * Markers bounding the key=value block that SecureSANUtil.parseData extracts from
     * SecInfo.html; the keys below are read by m_updateContext.
     */
    private static final String SECINFO_END = "--END SECINFO";

    private static final String SWITCH_TYPE = "switchType";
    private static final String SECURE_ENABLED = "SECURITY";
    private static final String PRIMARY_FCS = "primaryFCS";
    private static final String REALM_CMD = "REALM";
    private static final String RESOURCE_NAME = "resource";
    private static final String RANDOM = "RANDOM";
    private static final String UPFRONTLOGIN = "hasUpfrontLogin";
    private static final String AUTH_METHOD = "AUTHMETHOD";
    private static final String AUTH_VERSION = "AUTHVERSION";

    // token for Authenticate.html
    private static final String AUTHEN_BEGIN = "--BEGIN AUTHENTICATE";
    /**
     * Markers and keys of the Authenticate.html reply read by m_verifyAuthen; the errCode value
     * has its first character skipped before it is parsed as an integer.
     */
    private static final String AUTHEN_END = "--END AUTHENTICATE";
    private static final String AUTHENTICATED = "authenticated";
    private static final String AUTHORIZED = "isAuthorized";
    private static final String AUTHEN_USER = "username";
    private static final String AUTHEN_ROLE = "userrole";
    private static final String AUTHEN_PWD_DAYSTOEXPIRED = "daysToPwdExpiration";
    private static final String ERROR_CODE = "errCode";
    private static final String AUTHTYPE = "authType";

    // token for Logout.html
    private static final String LOGOUT_BEGIN = "--BEGIN LOGOUT";
    /**
     * Logout.html block markers; the "logout" key must match "yes" for the logout to count as
     * accepted.
     */
    private static final String LOGOUT_END = "--END LOGOUT";
    private static final String LOGOUT = "logout";

    // token for SwitchCert.html
    private static final String SWITCHCERT_BEGIN = "--BEGIN SWITCHCERT";
    /**
     * SwitchCert.html block markers and key; m_getPublicKey passes the whole reply data to
     * CertificateManager.
     */
    private static final String SWITCHCERT_END = "--END SWITCHCERT";
    private static final String CERTIFICATE = "certificate";

    // resources
    private static final String SECINFO_PAGE = "SecInfo.html";
    /**
     * Page names passed to Request and resolved against peerUrl.
     */
    private static final String AUTHEN_PAGE = "Authenticate.html";
    private static final String SWITCHCERT_PAGE = "SwitchCert.html";
    private static final String LOGOUT_PAGE = "Logout.html";

    // communication type
    private static final int COMM_PLAIN = 0;
    /**
     * m_doCommunication sends with Request.send for COMM_PLAIN and Request.sendWithRetry for
     * COMM_RETRY; setCommunicationType accepts only these two values.
     */
    private static final int COMM_RETRY = 1;

    private static final String SPACE = " ";
    private static final String EQUAL = "=";

    /**
     * WWW-Authenticate marks a challenge reply, AuthError carries its error code, and LastPass
     * carries the token the server turned down.
     */
    private static final String AUTHENTICATE_HEADER_KEY = "WWW-Authenticate";
    private static final String AUTHORIZE_HEADER_KEY = "Authorization";
    private static final String ORIGINAL_PAGE_KEY = "page";
    private static final String AUTHERR_HEADER_KEY = "AuthError";
    private static final String LASTPASS_HEADER_KEY = "LastPass";

    /**
     * Values compared through SecureSANUtil.match against SecInfo and reply fields.
     */
    private final String YES_OPT = "yes";
    private final String NO_OPT = "no";
    private final String ON_OPT = "ON";
    private final String OFF_OPT = "OFF";
    private final String UNKNOWN = "Unknown";

    /**
     * Set once in the constructor; the target of every request.
     */
    private URL peerUrl;

    /**
     * Starts at COMM_RETRY; only setCommunicationType changes it.
     */
    private int commType = COMM_RETRY;
    private boolean mutualAuth = true;
    private boolean securityEnabled = false;
    private boolean primaryFCS = false;
    private boolean upfrontLogin = false;
    private String resourceName;
    private int switchType;
    private String realmCmd;
    /**
     * One-shot random from SecInfo, folded into the credential. A successful login sets it to
     * null, so the next login fetches a fresh one.
     */
    private String randomNumber;
    /**
     * When 1, a successful verifyAuthen(String[]) stores a token re-encoded with the user name and
     * the fixed text "xxx" in place of the password. Falls back to 0 when AUTHVERSION is missing
     * or not a number.
     */
    private int authenVersion = 0;
    // current authentication type
    private int authenType = AUTHEN_CUSTOM_BASIC;

    private String authenToken;
    private String authenUser;
    private String authenRole;
    private boolean authenticated;
    private boolean authorized;
    private int errCode;
    /**
     * Copy of the last Authenticate reply values, cleared and refilled on each verification and
     * read by getAuthenInfo under AUTH_UPDATE_LOCK.
     */
    private final Map authenInfoMap = new HashMap();

    /**
     * Filled lazily by m_getPublicKey; it stays null after a failed fetch, so the next call tries
     * again.
     */
    private PublicKey pubkey;
    /**
     * True while m_verifyAuthen runs; read and written only under VERIFY_LOCK.
     */
    private boolean isDoingVerify = false;

    /**
     * Lock objects: CTX_UPDATE_LOCK for the switch context fields, AUTH_UPDATE_LOCK for the
     * session fields, VERIFY_LOCK for isDoingVerify.
     */
    private final String CTX_UPDATE_LOCK = "ctx update lock";
    private final String AUTH_UPDATE_LOCK = "auth update lock";
    private final String VERIFY_LOCK = "verify lock";

    /**
     * Prints the stack of any exception from m_initContext and rethrows it as
     * IllegalArgumentException with the same message.
     */
    private SecureSANContext(URL url) {
        try {
            peerUrl = url;
            m_initContext();
        } catch (Exception e) {
            System.err.println("Can not initiate login process");
            e.printStackTrace();
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Builds a new context on each call; nothing is cached per URL.
     */
    public static SecureSANContext getInstance(URL peerUrl) {
        return new SecureSANContext(peerUrl);
    }

    /**
     * Takes CTX_UPDATE_LOCK itself, because m_updateContext does not lock.
     */
    public void updateContext() throws IOException, SecureSANException {
        synchronized (CTX_UPDATE_LOCK) {
            m_updateContext();
        }
    }

    /**
     * Reads under CTX_UPDATE_LOCK, so the value is never read while a locked m_updateContext is
     * midway through.
     */
    public boolean isSecurityEnabled() {
        synchronized (CTX_UPDATE_LOCK) {
            return securityEnabled;
        }
    }

    public boolean isPrimaryFCS() {
        synchronized (CTX_UPDATE_LOCK) {
            return primaryFCS;
        }
    }

    public boolean isUpfrontLogin() {
        synchronized (CTX_UPDATE_LOCK) {
            return upfrontLogin;
        }
    }

    public String getRealm() {
        synchronized (CTX_UPDATE_LOCK) {
            return realmCmd;
        }
    }

    public String getResource() {
        synchronized (CTX_UPDATE_LOCK) {
            return resourceName;
        }
    }

    public int getAuthType() {
        synchronized (CTX_UPDATE_LOCK) {
            return authenType;
        }
    }

    public int getAuthVersion() {
        synchronized (CTX_UPDATE_LOCK) {
            return authenVersion;
        }
    }

    public int getSwitchType() {
        synchronized (CTX_UPDATE_LOCK) {
            return switchType;
        }
    }

    public int getCommunicationType() {
        synchronized (CTX_UPDATE_LOCK) {
            return commType;
        }
    }

    /**
     * Rejects anything other than COMM_PLAIN or COMM_RETRY, which keeps the default branch of
     * m_doCommunication from being reached.
     */
    public void setCommunicationType(int type) {
        synchronized (CTX_UPDATE_LOCK) {
            if (type != COMM_PLAIN && type != COMM_RETRY) {
                throw new IllegalArgumentException("Invalid communication type: " + type);
            }
            commType = type;
        }
    }

    public String getAuthorizationHeader() {
        return AUTHORIZE_HEADER_KEY;
    }

    private String getOriginalPageHeader() {
        return ORIGINAL_PAGE_KEY;
    }

    /**
     * Reads authenType without a lock; the result is the scheme name, a space, then the token.
     */
    public String getAuthorizationData(String token) {
        return AUTHEN_TYPES[authenType] + SPACE + token;
    }

    /**
     * True for any non-negative status whose headers carry WWW-Authenticate; as a side effect it
     * may drop the session or refresh the context.
     */
    public boolean isChallengeResponse(int status, Hashtable headers) {
        return m_isChallengeResponse(status, headers);
    }

    /**
     * Encodes user and password only, with no random.
     */
    public String encodeCredential(String[] cred) throws IOException, SecureSANException {
        return m_encodeCredential(cred);
    }

    /**
     * Encodes with the given random; see m_encodeCredential.
     */
    public String encodeCredential(String[] cred, String randStr) throws IOException, SecureSANException {
        return m_encodeCredential(cred, randStr);
    }

    /**
     * Any failure, including IsBusyException, is only traced, so callers must check
     * isAuthenticated afterwards.
     */
    public void initAuthen(String token) {
        try {
            verifyAuthen(token);
        } catch (Exception e) {
            Debug.printTrace(e);
        }
    }

    /**
     * Changes nothing when not authenticated, so the errCode left by a failed login stays
     * readable.
     */
    public void invalidAuthen() {
        synchronized (AUTH_UPDATE_LOCK) {
            // invalid authenticated token on client
            if (authenticated) {
                authenticated = false;
                authorized = false;
                authenToken = null;
                authenUser = null;
                authenRole = null;
                errCode = ERR_INVALID_SESSION;
            }
        }
    }

    public boolean isAuthenticated() {
        synchronized (AUTH_UPDATE_LOCK) {
            return authenticated;
        }
    }

    public String getAuthenToken() {
        synchronized (AUTH_UPDATE_LOCK) {
            return authenToken;
        }
    }

    public int getErrorCode() {
        synchronized (AUTH_UPDATE_LOCK) {
            return errCode;
        }
    }

    public String getAuthenInfo(String key) {
        synchronized (AUTH_UPDATE_LOCK) {
            return (String) authenInfoMap.get(key);
        }
    }

    public String getAuthenUser() {
        synchronized (AUTH_UPDATE_LOCK) {
            return authenUser;
        }
    }

    public String getAuthenRole() {
        synchronized (AUTH_UPDATE_LOCK) {
            return authenRole;
        }
    }

    /**
     * Has no effect unless a session with a token exists; see m_logout.
     */
    public void logout() throws IOException, SecureSANException {
        m_logout();
    }

    /**
     * Logs in with cred[0] as user and cred[1] as password. It makes one attempt, then up to
     * retries (2) more, so at most three in all. The loop goes on only while the error code needs
     * a context refresh: a code of 8 stops it at once, while 9 refreshes the random and tries
     * again. Since the loop only gets past its first check when a refresh is needed, the refresh
     * inside always runs.
     */
    public void verifyAuthen(String[] cred) throws IOException, SecureSANException {
        int retries = 2;
        // get random
        if (randomNumber == null) {
            synchronized (CTX_UPDATE_LOCK) {
                m_updateContext();
            }
        }
        // Throws IsBusyException if another verification is still running.
        verifyAuthen(encodeCredential(cred, randomNumber));

        // do authentication
        if (isAuthenticated()) {
            // For version 1 the stored token is not the one just sent but one built with "xxx" as
            // the password and the same random.
            if (authenVersion == 1) {
                // save session id to client
                synchronized (AUTH_UPDATE_LOCK) {
                    authenToken = encodeCredential(new String[] {cred[0], "xxx"}, randomNumber);
                }
            }
            Debug.print("sessionToken set");
            // Clears the random so it is not used for a second login.
            randomNumber = null;
            return;
        }

        // reauth
        for (int i = 0; i < retries; i++) {
            if (!m_needUpdateContext(getErrorCode())) {
                break;
            }

            if (randomNumber == null || m_needUpdateContext(getErrorCode())) {
                synchronized (CTX_UPDATE_LOCK) {
                    m_updateContext();
                }
            }

            verifyAuthen(encodeCredential(cred, randomNumber));

            if (isAuthenticated()) {
                if (authenVersion == 1) {
                    synchronized (AUTH_UPDATE_LOCK) {
                        authenToken = encodeCredential(new String[] {cred[0], "xxx"}, randomNumber);
                    }
                }
                randomNumber = null;
                return;
            }
        }
    }

    /**
     * Sends the given token as it is, without adding a random; it becomes the session token if the
     * server accepts it.
     */
    public void verifyAuthen(String token) throws IOException, SecureSANException {
        m_verifyAuthen(token);
    }

    public Response doCommunication(Request request) throws IOException, SecureSANException {
        return m_doCommunication(request);
    }

    private void m_initContext() throws IOException, SecureSANException {
    }

    /**
     * Returns COMM_RETRY for any error code.
     */
    private int m_guessCommunicationType(int errCode) {
        return COMM_RETRY;
    }

    /**
     * Maps a scheme name from a challenge to an AUTHEN_TYPES index, giving -1 for null or no
     * match. An exact match with the current type returns authenType directly; otherwise the first
     * entry accepted by SecureSANUtil.match wins. For example, "Custom_RSA" while authenType is 0
     * gives 1 if match accepts it.
     */
    private int m_guessAuthType(String client) {
        int authen = -1;

        if (client == null) {
            return authen;
        }

        if (!client.equals(AUTHEN_TYPES[authenType])) {
            for (int i = 0; i < AUTHEN_TYPES.length; i++) {
                if (SecureSANUtil.match(AUTHEN_TYPES[i], client)) {
                    authen = i;
                    break;
                }
            }
        } else {
            authen = authenType;
        }

        if (authen == -1) {
            Debug.print("Incompatible authentication type:" + client);
        }

        return authen;
    }

    /**
     * True only for codes 1, 3, 6, 7, 9 and 10; all others, such as 0, 8 or 11, return false.
     */
    private boolean m_needUpdateContext(int err) {
        // when get one of the following errors, context should be updated
        if (err == ERR_INVALID_REQUEST || err == ERR_INVALID_ENCRYPT || err == ERR_INVALID_AUTHTYPE
            || err == ERR_INVALID_RANDOM || err == ERR_INVALID_FORMAT || err == ERR_INVALID_SESSION) {
            return true;
        }
        return false;
    }

    private URL m_getPeerUrl() {
        return peerUrl;
    }

    /**
     * Fetches SwitchCert.html on first use, parses its certificate and caches its public key.
     * IOException and SecureSANException are traced and rethrown; any other failure becomes
     * "Failed to load certificate.".
     */
    private PublicKey m_getPublicKey() throws IOException, SecureSANException {
        if (pubkey == null) {
            try {
                // get certificate
                Response resp = m_doCommunication(new Request(SWITCHCERT_PAGE, null));
                Debug.print("cert resp data ==>\n" + resp.getData());
                CertificateManager certManager = new CertificateManager();
                Certificate cert = certManager.getCertificate(resp.getData());
                Debug.print(certManager.dumpCertificate(cert));
                pubkey = cert.getPublicKey();
            } catch (SecureSANException e) {
                Debug.printTrace(e);
                throw e;
            } catch (IOException e) {
                Debug.printTrace(e);
                throw e;
            } catch (Exception e) {
                Debug.printTrace(e);
                throw new SecureSANException("Failed to load certificate.");
            }
        }

        Debug.print("New Pubkey==>" + pubkey);
        return pubkey;
    }

    private void m_printBeginTime(String action) {
        Debug.print(action + " begin ==>" + (System.currentTimeMillis()));
    }

    private void m_printEndTime(String action) {
        Debug.print(action + " end ==>" + System.currentTimeMillis());
    }

    /**
     * An unknown type leaves resp null, which is reported as an IOException. After that, a status
     * other than 200 throws SSWCommException before the license check, so NoLicenseException only
     * appears on a 200 reply.
     */
    private Response m_doCommunication(Request req) throws IOException, SecureSANException {
        int type = getCommunicationType();
        Response resp = null;

        // send request
        switch (type) {
            case COMM_PLAIN:
                Debug.print("Plain Communcation");
                resp = req.send(m_getPeerUrl());
                break;

            case COMM_RETRY:
                Debug.print("Retry Communication");
                resp = req.sendWithRetry(m_getPeerUrl());
                break;

            default:
                break;
        }

        Debug.print(m_getPeerUrl());

        // handle server response
        if (resp == null) {
            throw new IOException("Response is null !!");
        }

        if (resp.getStatus() != 200) {
            throw new SSWCommException(resp);
        }

        if (resp.isWebLicenseLost()) {
            throw new NoLicenseException("Web License is missing", resp);
        }

        return resp;
    }

    /**
     * Callers must hold CTX_UPDATE_LOCK; the method does not lock. Fields are assigned one by one,
     * so a missing or non-numeric switchType throws after the earlier fields are already updated,
     * and that error is wrapped as "Failed to update switch information.". Missing realm, resource
     * or random keys leave those fields null, and securityEnabled is true only when SECURITY
     * matches "ON".
     */
    private void m_updateContext() throws IOException, SecureSANException {
        Debug.print("Context updating");

        try {
            // invoke request
            Response resp = m_doCommunication(new Request(SECINFO_PAGE, null));
            Debug.print("Context response==>\n" + resp.getData());

            // parse response
            Map map = SecureSANUtil.parseData(resp.getData(), SECINFO_BEGIN, SECINFO_END, EQUAL);
            m_printBeginTime("update ctx");

            // update context
            securityEnabled = SecureSANUtil.match(ON_OPT, (String) map.get(SECURE_ENABLED));
            // authentication type is always custom basic
            authenType = AUTHEN_CUSTOM_BASIC;
            realmCmd = (String) map.get(REALM_CMD);
            primaryFCS = SecureSANUtil.match(YES_OPT, (String) map.get(PRIMARY_FCS));
            upfrontLogin = SecureSANUtil.match(YES_OPT, (String) map.get(UPFRONTLOGIN));
            resourceName = (String) map.get(RESOURCE_NAME);
            randomNumber = (String) map.get(RANDOM);
            try {
                // A missing or non-numeric AUTHVERSION is traced and yields 0 rather than failing
                // the update.
                authenVersion = Integer.parseInt((String) map.get(AUTH_VERSION));
            } catch (Exception e) {
                Debug.print("Cannot get authentication version");
                Debug.printTrace(e);
                authenVersion = 0;
            }

            int newSwitchType = Integer.parseInt((String) map.get(SWITCH_TYPE));
            if (newSwitchType != switchType) {
                switchType = newSwitchType;
            }
            m_printEndTime("update ctx");

            Debug.print("Context==>securityEnabled=" + securityEnabled + "; primaryFCS=" + primaryFCS + "; realm="
                        + realmCmd + "; resource=" + resourceName + "; switchType=" + switchType + "; authType="
                        + authenType + "; upfrontlogin=" + upfrontLogin + "; random=" + randomNumber
                        + "; authenVersion=" + authenVersion);
        } catch (IOException ie) {
            throw ie;
        } catch (SecureSANException ce) {
            throw ce;
        } catch (Exception e) {
            Debug.printTrace(e);
            throw new SecureSANException("Failed to update switch information.");
        }
    }

    /**
     * Returns false for a negative status or when WWW-Authenticate is absent; otherwise returns
     * true even when processing the challenge fails, because every exception inside is traced and
     * swallowed.
     */
    private boolean m_isChallengeResponse(int status, Hashtable header) {
        if (status < 0) {
            return false;
        }

        // for debug purpose
        if (Debug.debug) {
            for (Enumeration enm = header.keys(); enm.hasMoreElements(); ) {
                String k = (String) enm.nextElement();
                Debug.print("key=" + k + "; value=" + header.get(k));
            }
        }

        // it is a challenge response if the header contains "WWW-Authenticate"
        String authen = (String) header.get(AUTHENTICATE_HEADER_KEY);

        if (authen == null) {
            return false;
        }

        /*
         * For an authentication challenge: drop the authentication if the
         * rejected token is the current one, check authentication type and
         * realm, and update SecInfo if necessary.
         */
        try {
            // A missing AuthError throws here, which skips both the session drop and the context
            // refresh below.
            String err = (String) header.get(AUTHERR_HEADER_KEY);
            int intErr = Integer.parseInt(err.substring(1));
            String lastPass = (String) header.get(LASTPASS_HEADER_KEY);
            // Drops the session only when the rejected token in LastPass is the one held now, so a
            // stale challenge does not log out a newer session.
            if (getAuthenToken() != null) {
                if (getAuthenToken().equals(lastPass)) {
                    // update authentication
                    m_printBeginTime("update auth");
                    synchronized (AUTH_UPDATE_LOCK) {
                        authenticated = false;
                        authorized = false;
                        authenToken = null;
                        authenUser = null;
                        authenRole = null;
                        errCode = intErr;
                    }
                    m_printEndTime("update auth");
                }
            }

            // Expects "<scheme> <key>=<realm>": a space at index 1 or later and an '=' after it.
            // For "Custom_Basic realm=R1" the scheme is "Custom_Basic" and the realm is "R1".
            int spaceIndex = authen.indexOf(SPACE);
            int equalIndex = authen.indexOf(EQUAL);
            if (spaceIndex < 1 || equalIndex <= spaceIndex) {
                throw new SecureSANException("Invalid challenge response.");
            }

            int challengeType = m_guessAuthType(authen.substring(0, spaceIndex).trim());
            if (challengeType == -1) {
                Debug.print("Incompatible authentication type");
            }

            String realm = authen.substring(equalIndex + 1).trim();
            // Refreshes SecInfo when the error code calls for it, the scheme differs from the
            // current type, or the realm has changed.
            if (m_needUpdateContext(intErr) || challengeType != getAuthType() || !getRealm().equals(realm)) {
                synchronized (CTX_UPDATE_LOCK) {
                    m_updateContext();
                }
            }
        } catch (Exception e) {
            Debug.printTrace(e);
        }

        return true;
    }

    /**
     * Base64 of "user:password" whatever the auth type, so {"a","b"} encodes "a:b".
     */
    private String m_encodeCredential(String[] cred) throws IOException, SecureSANException {
        int type = getAuthType();
        String encAuthen = null;

        switch (type) {
            case AUTHEN_CUSTOM_BASIC:
                encAuthen = Base64.encode(cred[0] + ":" + cred[1]);
                break;

            default:
                encAuthen = Base64.encode(cred[0] + ":" + cred[1]);
                break;
        }
        Debug.print("encAuthen done");

        return encAuthen;
    }

    /**
     * For Custom_Basic, appends the random, so {"admin","pw"} with "123" encodes "admin:pw:123"; a
     * null random is joined as the text "null". Other types omit the random, and any failure
     * becomes "Encryption failed.".
     */
    private String m_encodeCredential(String[] cred, String randStr) throws IOException, SecureSANException {
        int type = getAuthType();
        String encString = null;

        try {
            switch (type) {
                case AUTHEN_CUSTOM_BASIC:
                    encString = Base64.encode(cred[0] + ":" + cred[1] + ":" + randStr);
                    break;

                default:
                    encString = Base64.encode(cred[0] + ":" + cred[1]);
                    break;
            }
        } catch (Exception e) {
            throw new SecureSANException("Encryption failed.");
        }

        Debug.print("encString done");
        return encString;
    }

    /**
     * Returns without a request unless a session with a token exists. A reply without logout=yes,
     * or a parse failure, is only logged and the local session is still cleared. IOException and
     * SecureSANException propagate before the clearing step, so the session stays set in those
     * cases.
     */
    private void m_logout() throws IOException, SecureSANException {
        Response resp = null;
        synchronized (AUTH_UPDATE_LOCK) {
            if (!authenticated || authenToken == null) {
                return;
            }
        }

        // invoke request
        try {
            Debug.print("Logout Session");
            // set header
            Hashtable map = new Hashtable();
            map.put(getAuthorizationHeader(), getAuthorizationData(getAuthenToken()));
            resp = m_doCommunication(new Request(LOGOUT_PAGE, map));
            Debug.print("Logout response data==>\n" + resp.getData());

            // parse logout data from response
            Map authenInfo = SecureSANUtil.parseData(resp.getData(), LOGOUT_BEGIN, LOGOUT_END, EQUAL);

            // check if logout succeeded
            if (!SecureSANUtil.match(YES_OPT, (String) authenInfo.get(LOGOUT))) {
                Debug.print("Logout failed:" + authenInfo.get(ERROR_CODE));
            }
        } catch (IOException ie) {
            Debug.printTrace(ie);
            throw ie;
        } catch (SecureSANException ce) {
            Debug.printTrace(ce);
            throw ce;
        } catch (Exception e) {
            Debug.printTrace(e);
        }

        // clean authenticated info
        m_printBeginTime("clean auth");
        synchronized (AUTH_UPDATE_LOCK) {
            authenticated = false;
            authorized = false;
            authenToken = null;
            authenUser = null;
            authenRole = null;
            errCode = ERR_INVALID_SESSION;
        }
        m_printEndTime("clean auth");
    }

    /**
     * Allows one verification at a time. The request goes to Authenticate.html, plus
     * "?page=<value>" when the "page" system property is non-blank, with the token in the
     * Authorization header. The reply then replaces all session fields in one AUTH_UPDATE_LOCK
     * block.
     */
    private void m_verifyAuthen(String token) throws IOException, SecureSANException {
        Response resp = null;
        String sessionToken = token;

        synchronized (VERIFY_LOCK) {
            if (isDoingVerify) {
                // Thrown before the try, so the finally below does not clear the flag owned by the
                // running verification.
                throw new IsBusyException("Can not verify authentication.\nFunction is busy doing verification.");
            }
            isDoingVerify = true;
        }

        // invoke request
        try {
            Debug.print("Verify Authen");

            // set header
            Hashtable map = new Hashtable();
            map.put(getAuthorizationHeader(), getAuthorizationData(sessionToken));

            StringBuffer page = new StringBuffer();
            page.append(AUTHEN_PAGE);

            boolean isAppendedPage = false;
            String originalPage = System.getProperty(ORIGINAL_PAGE_KEY);
            if (originalPage != null && originalPage.trim().length() > 0) {
                // we need to append original page information
                isAppendedPage = true;
                page.append("?");
                page.append(getOriginalPageHeader()).append(EQUAL).append(originalPage);
            }

            Debug.print("Auth Header==>" + getAuthorizationHeader());
            resp = m_doCommunication(new Request(page.toString(), map));
            Debug.print("Authen response data==>\n" + resp.getData());

            // parse authenticate data from response
            Map authenInfo =
                SecureSANUtil.parseData(resp.getData(), AUTHEN_BEGIN, AUTHEN_END, EQUAL);
            m_printBeginTime("update auth");

            // update authentication
            synchronized (AUTH_UPDATE_LOCK) {
                // Cleared before refilling so keys from an earlier reply do not linger.
                authenInfoMap.clear();
                authenInfoMap.putAll(authenInfo);
                Debug.print("authenInfoMap=" + authenInfoMap);
                authenticated = SecureSANUtil.match(YES_OPT, (String) authenInfo.get(AUTHENTICATED));
                authorized = false;

                if (!authenticated) {
                    this.authenToken = null;
                    this.authenUser = null;
                    this.authenRole = null;
                    // On failure the code comes from errCode with its first character skipped; if
                    // the value is missing, the exception ends in the generic handler below and
                    // errCode becomes ERR_INVALID_REQUEST.
                    errCode = Integer.parseInt(((String) authenInfo.get(ERROR_CODE)).substring(1));
                    Debug.print("errCode=" + errCode);
                } else {
                    this.authenToken = sessionToken;
                    this.authenUser = (String) authenInfo.get(AUTHEN_USER);
                    this.authenRole = (String) authenInfo.get(AUTHEN_ROLE);

                    // with an original page, authorization comes from the "isAuthorized" value
                    if (isAppendedPage) {
                        // A missing or non-numeric isAuthorized leaves authorized false; "0" gives
                        // false and errCode 31, while "1" gives true and errCode 0.
                        String isAuthorizedStr = (String)authenInfo.get(AUTHORIZED);
                        if (isAuthorizedStr != null) {
                            try {
                                if (Integer.parseInt(isAuthorizedStr) != 0) {
                                    authorized = true;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                authorized = false;
                            }
                        }
                    } else {
                        // common login page
                        authorized = true;
                    }

                    if (!authorized) {
                        // Invalid Authorization
                        errCode = ERR_INVALID_AUTHORIZATION;
                    } else {
                        // successful Authentication + Authorization
                        errCode = ERR_NONE;
                    }

                    Debug.print("authenUser=" + this.authenUser + "; authenRole=" + this.authenRole);
                }
            }
            m_printEndTime("update auth");
        } catch (IOException ie) {
            throw ie;
        } catch (SecureSANException ce) {
            throw ce;
        } catch (Exception e) {
            Debug.printTrace(e);
            // Set outside AUTH_UPDATE_LOCK; the caller then sees "Failed to verify
            // authentication.".
            errCode = ERR_INVALID_REQUEST;
            throw new SecureSANException("Failed to verify authentication.");
        } finally {
            Debug.print("End Verify");
            // Always resets the flag, even after an error, so later verifications can run.
            synchronized (VERIFY_LOCK) {
                isDoingVerify = false;
            }
        }
    }
    
    /**
     * True only after a verification in which the user was both authenticated and authorized;
     * cleared by logout, invalidAuthen and a matching challenge.
     */
    public boolean isAuthorized() {
        synchronized (AUTH_UPDATE_LOCK) {
            return authorized;
        }
    }
}
