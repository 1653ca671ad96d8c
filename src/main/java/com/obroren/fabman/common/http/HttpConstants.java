package com.obroren.fabman.common.http;

/**
 * HTTP constants.
 */
public class HttpConstants {

    /** GET method */
    public static final String GET_METHOD = "GET";

    /** POST method */
    public static final String POST_METHOD = "POST";

    /** HEAD method */
    public static final String HEAD_METHOD = "HEAD";

    /** OPTIONS method */
    public static final String OPTIONS_METHOD = "OPTIONS";

    /** PUT method */
    public static final String PUT_METHOD = "PUT";

    /** DELETE method */
    public static final String DELETE_METHOD = "DELETE";

    /** TRACE method */
    public static final String TRACE_METHOD = "TRACE";

    /** Error code - general login failure */
    public static final int GENERAL_AUTH_FAILURE = 1000;

    /** Error code - invalid auth request */
    public static final int INVALID_AUTH_REQUEST_ERROR = 1001;

    /** Error code - missing authentication */
    public static final int MISSING_AUTHENTICATION_ERROR = 1002;

    /** Error code - invalid auth encryption data */
    public static final int INVALID_ENCRYPTION_DATA_ERROR = 1003;

    /** Error code - invalid user */
    public static final int INVALID_USER_ERROR = 1004;

    /** Error code - invalid ACL */
    public static final int INVALID_ACL_ERROR = 1005;

    /** Error code - invalid session */
    public static final int INVALID_SESSION_ERROR = 1006;

    /** Error code - unknown auth type */
    public static final int INVALID_AUTH_TYPE_ERROR = 1007;

    /** Error code - invalid user credentials */
    public static final int INVALID_CREDENTIALS_ERROR = 1008;

    /** Error code - failed to generate random numbers */
    public static final int INVALID_RANDOM_NUMBER_ERROR = 1009;

    /** Error code - invalid auth format */
    public static final int INVALID_AUTH_FORMAT_ERROR = 1010;

    /** Error code - authentication subsystem down */
    public static final int NOT_AUTHENTICATED_ERROR = 1011;

    /** Error code - AuthenticationKey server not reachable */
    public static final int AUTH_SERVER_NOT_REACHABLE_ERROR = 1012;

    /** Error code - session limit reached */
    public static final int SESSION_LIMIT_REACHED_ERROR = 1013;

    /** Error code - invalid session IP */
    public static final int INVALID_SESSION_IP_ERROR = 1014;

    /** Error code - user password expired */
    public static final int PASSWORD_EXPIRED_ERROR = 1015;

    /** Error code - account locked */
    public static final int ACCOUNT_LOCKED_ERROR = 1016;

    /** Error code - password invalidated */
    public static final int PASSWORD_INVALIDATED_ERROR = 1017;

    /** Error code - invalid password warning period */
    public static final int INVALID_PASSWORD_WARN_PERIOD_ERROR = 1018;

    /** Error code - invalid password lower case characters */
    public static final int INVALID_PASSWORD_LOWERCASE_ERROR = 1019;

    /** Error code - invalid password upper case characters */
    public static final int INVALID_PASSWORD_UPPERCASE_ERROR = 1020;

    /** Error code - invalid password digits */
    public static final int INVALID_PASSWORD_DIGITS_ERROR = 1021;

    /** Error code - invalid password special characters */
    public static final int INVALID_PASSWORD_SPECIAL_CHARS_ERROR = 1022;

    /** Error code - invalid password length */
    public static final int INVALID_PASSWORD_LENGTH_ERROR = 1023;

    /** Error code - invalid password history event */
    public static final int INVALID_PASSWORD_HISTORY_ERROR = 1024;

    /** Error code - invalid and general password policy error */
    public static final int INVALID_PASSWORD_POLICY_ERROR = 1025;

    /** Error code - miscellaneous error */
    public static final int MISC_PASSWORD_ERROR_ERROR = 1026;

    /** Error code - not authorized for VF context */
    public static final int NOT_AUTHORIZED_CONTEXT_ERROR = 1027;

    /** Error code - invalid VF context */
    public static final int INVALID_CONTEXT_ID_ERROR = 1028;

    /** Error code - user account disabled */
    public static final int ACCOUNT_DISABLED_ERROR = 1030;

    /** Error code - user not authorized to access information */
    public static final int INVALID_AUTHORIZATION_ERROR = 1031;

    /** Error code -  User not using preferred IP */
    public static final int NON_PREFERRED_IP_ADDRESS_ERROR = 1032;

    /** Error code - general IO failure */
    public static final int GENERAL_IO_FAILURE = 3000;

    /** Error code - connection failures */
    public static final int CONNECTION_FAILURE = 3001;

    /** Error code - connection timeout error */
    public static final int CONNECTION_TIMEOUT_ERROR = 3002;

    /** Error code - unknown host */
    public static final int UNKNOWN_HOST_ERROR = 3003;

    /** SSL communication error */
    public static final int GENERAL_SSL_COMMUNICATION_ERROR = 4000;

    /** SSL handshake error */
    public static final int SSL_HANDSHAKE_ERROR = 4001;

    /** General certificate related error */
    public static final int GENERAL_CERTIFICATE_ERROR = 4002;

    /** Certificate validation failed */
    public static final int CERTIFICATE_VALIDATION_FAILURE = 4003;

    /** Certificate encoding error */
    public static final int CERTIFICATE_ENCODING_ERROR = 4004;

    /** Certificate has expired */
    public static final int CERTIFICATE_EXPIRED = 4005;

    /** Certificate not yet valid */
    public static final int CERTIFICATE_NOT_YET_VALID = 4006;

    /** Certificate parsing error */
    public static final int CERTIFICATE_PARSING_ERROR = 4007;

    /** Certificate host name verification failure */
    public static final int HOSTNAME_VERIFICATION_FAILURE = 4008;

    /** Fabric is unstable to perform requested operation */
    public static final int FABRIC_UNSTABLE_ERROR = 5000;

    /** WebTools License error */
    public static final int WEB_TOOLS_LICENSE_ERROR = 5001;

    /** Authorization header */
    public static final String AUTHORIZATION_HEADER = "Authorization";

    /** Cache control header */
    public static final String CACHE_CONTROL_HEADER = "Cache-Control";

    /** Connection header */
    public static final String CONNECTION_HEADER = "Connection";

    /** Content encoding header */
    public static final String CONTENT_ENCODING_HEADER = "Content-Encoding";

    /** Content length header */
    public static final String CONTENT_LENGTH_HEADER = "Content-Length";

    /** Content type header */
    public static final String CONTENT_TYPE_HEADER = "Content-Type";

    /** Date header */
    public static final String DATE_HEADER = "Date";

    /** Host header */
    public static final String HOST_HEADER = "Host";

    /** If modified since header */
    public static final String IF_MODIFIED_SINCE_HEADER = "If-Modified-Since";

    /** If unmodified since header */
    public static final String IF_UNMODIFIED_SINCE_HEADER = "If-Unmodified-Since";

    /** Last modified header */
    public static final String LAST_MODIFIED_HEADER = "Last-Modified";

    /** Pragma headers */
    public static final String PRAGMA_HEADER = "Pragma";

    /** User agent header */
    public static final String USER_AGENT_HEADER = "User-Agent";

    /** Active domain id header */
    public static final String AD_ID_HEADER = "AdId";

    /** Active domain name header */
    public static final String AD_NAME_HEADER = "AdName";

    /** swRole header */
    public static final String SW_ROLE_HEADER = "swRole";

    /** swRole value Disabled */
    public static final String SW_ROLE_DISABLED_VALUE = "Disabled";

    /** Fabric state change notification header */
    public static final String FABRIC_STATE_HEADER = "FabricState";

    /** Fabric state change notification header to server */
    public static final String FABRIC_STATE_REQUEST_HEADER = "FabricStateRequest";

    /** Fabric state change notification response header */
    public static final String FABRIC_RECONFIGURING_RESPONSE_HEADER = "FabricReconfiguringResponse";

    /** WebLicense header */
    public static final String WEB_LICENSE_HEADER = "Weblicense";

    /** WebLicense reason */
    public static final String WEB_LICENSE_REASON = "Reason";

    /** WebLicense reason text */
    public static final String WEB_LICENSE_REASON_TEXT = "ReasonText";

    /** WebLicense lost value */
    public static final String WEB_LICENSE_LOST_VALUE = "Lost";

    /** WebLicense missing header */
    public static final String WEB_LICENSE_MISSING_HEADER = "WEB_LICENSE_MISSING";

    /** FabLicense missing header */
    public static final String FABRIC_LICENSE_MISSING_HEADER = "FABRIC_LICENSE_MISSING";

    /** UTF-8 encoding */
    public static final String UTF_8 = "UTF-8";

    /** UTF-16 encoding */
    public static final String UTF_16 = "UTF-16";

    /** US-ASCII encoding */
    public static final String US_ASCII = "US-ASCII";

    /** ASCII encoding */
    public static final String ASCII = "ASCII";

    /** ISO-8859-1 */
    public static final String ISO_8859_1 = "ISO-8859-1";

    /** Binary mime type */
    public static final String OCTET_STREAM_TYPE = "application/octet-stream";

    /** Plain text mime type */
    public static final String PLAIN_TEXT_TYPE = "text/plain";

    /** Form URL encoded mime type */
    public static final String FORM_URLENCODED_TYPE = "application/x-www-form-urlencoded";

    /** Default user agent */
    public static final String DEFAULT_USER_AGENT = "Fabric Manager/5.x";

    /** Legacy user agent value */
    public static final String LEGACY_USER_AGENT = "Application";

    /** Default cache control */
    public static final String DEFAULT_CACHE_CONTROL = "max-age=0";

    /** Default content charset */
    public static final String DEFAULT_CONTENT_CHARSET = "ISO-8859-1";

    /** Default pragma */
    public static final String DEFAULT_PRAGMA = "no-cache";

    /** Default protocol charset */
    public static final String DEFAULT_PROTOCOL_CHARSET = "US-ASCII";

    /** Default content type header send by default on POST */
    public static final String DEFAULT_CONTENT_TYPE = HttpConstants.FORM_URLENCODED_TYPE;

    /**
     * System property name for the response buffer size above which a warning is triggered.
     */
    public static final String BUFFER_WARN_TRIGGER_LIMIT = "http.connector.response.buffer.warnlimit";

    /** Max content length */
    public static final int MAX_CONTENT_LENGTH = 5 * 1024 * 1024;

    /** Http constants cannot be instantiated */
    private HttpConstants() {
    }
}
