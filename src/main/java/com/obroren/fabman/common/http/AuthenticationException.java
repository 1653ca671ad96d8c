package com.obroren.fabman.common.http;

/**
 * Http Connector Authentication Exception: the connector could not be authenticated (HTTP 401, or one of the
 * {@link HttpConstants} authentication error codes 1000-1032).
 */
public class AuthenticationException extends HttpConnectorException {

    /** Serial ID */
    private static final long serialVersionUID = -4179613427683562251L;

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param msg
     *            Detailed message.
     */
    public AuthenticationException(String msg) {
        super(msg);
        initErrorCode();
    }

    /**
     * Constructs a new exception with the specified detail message and error code.
     *
     * @param msg
     *            Detailed message.
     * @param errorCode
     *            Associated error code.
     */
    public AuthenticationException(String msg, int errorCode) {
        super(msg, errorCode);
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     *
     * @param msg
     *            Detailed message.
     * @param cause
     *            Primary reason for this exception.
     */
    public AuthenticationException(String msg, Throwable cause) {
        super(msg, cause);
        initErrorCode();
    }

    /**
     * Constructs a new exception with the specified detail message, error code, and cause.
     *
     * @param msg
     *            Detailed message.
     * @param errorCode
     *            Associated error code.
     * @param cause
     *            Primary reason for this exception.
     */
    public AuthenticationException(String msg, int errorCode, Throwable cause) {
        super(msg, errorCode, cause);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause
     *            Primary reason for this exception.
     */
    public AuthenticationException(Throwable cause) {
        super(cause);
        initErrorCode();
    }

    /**
     * Sets the error code for the authentication exception type.
     */
    private void initErrorCode() {
        setErrorCode(HttpConstants.GENERAL_AUTH_FAILURE);
    }
}
