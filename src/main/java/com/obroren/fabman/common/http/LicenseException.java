package com.obroren.fabman.common.http;

/**
 * Http Connector License Exception
 */
public class LicenseException extends HttpConnectorException {

    /** Serial ID */
    private static final long serialVersionUID = -161477946006725661L;

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param msg
     *            Detailed message.
     */
    public LicenseException(String msg) {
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
    public LicenseException(String msg, int errorCode) {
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
    public LicenseException(String msg, Throwable cause) {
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
    public LicenseException(String msg, int errorCode, Throwable cause) {
        super(msg, errorCode, cause);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause
     *            Primary reason for this exception.
     */
    public LicenseException(Throwable cause) {
        super(cause);
        initErrorCode();
    }

    /**
     * Sets the error code for WebLicense exception type.
     */
    private void initErrorCode() {
        setErrorCode(HttpConstants.WEB_TOOLS_LICENSE_ERROR);
    }
}
