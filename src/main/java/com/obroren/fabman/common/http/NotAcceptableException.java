package com.obroren.fabman.common.http;

import java.net.HttpURLConnection;

/**
 * The 406 (not acceptable) client error status code indicates that the
 * target resource does not have a current representation that would be
 * acceptable to the user agent, according to the proactive negotiation
 * header fields received in the request, and the server is unwilling to
 * supply a default representation.
 */
public class NotAcceptableException extends HttpConnectorException {

    /** Serial ID */
    private static final long serialVersionUID = -3673381668502872737L;

    /**
     * Constructs a new exception with the default "Not Acceptable" message and the 406 error code.
     *
     */
    public NotAcceptableException() {
        super("Not Acceptable");
        initErrorCode();
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param msg
     *            Detailed message.
     */
    public NotAcceptableException(String msg) {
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
    public NotAcceptableException(String msg, int errorCode) {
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
    public NotAcceptableException(String msg, Throwable cause) {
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
    public NotAcceptableException(String msg, int errorCode, Throwable cause) {
        super(msg, errorCode, cause);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause
     *            Primary reason for this exception.
     */
    public NotAcceptableException(Throwable cause) {
        super(cause);
        initErrorCode();
    }

    private void initErrorCode() {
        this.setErrorCode(HttpURLConnection.HTTP_NOT_ACCEPTABLE);
    }

}
