package com.obroren.fabman.common.http;

/**
 * Root of the HTTP connector exceptions. Carries an error code (the HTTP status, or one of the
 * {@link HttpConstants} error codes) and the error body the server sent.
 */
public class HttpConnectorException extends Exception {

    /** Serial ID */
    private static final long serialVersionUID = 6243720953112404768L;

    /** Error code */
    private int errorCode;

    /** Response body sent by the server with the error */
    private String responseBody;

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param msg
     *            Detailed message.
     */
    public HttpConnectorException(String msg) {
        super(msg);
    }

    /**
     * Constructs a new exception with the specified detail message and error code.
     *
     * @param msg
     *            Detailed message.
     * @param errorCode
     *            Associated error code.
     */
    public HttpConnectorException(String msg, int errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     *
     * @param msg
     *            Detailed message.
     * @param cause
     *            Primary reason for this exception.
     */
    public HttpConnectorException(String msg, Throwable cause) {
        super(msg, cause);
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
    public HttpConnectorException(String msg, int errorCode, Throwable cause) {
        super(msg, cause);
        this.errorCode = errorCode;
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause
     *            Primary reason for this exception.
     */
    public HttpConnectorException(Throwable cause) {
        super(cause);
    }

    /**
     * Returns the error code.
     *
     * @return Error code.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Sets the error code.
     *
     * @param errorCode
     *            Error code.
     */
    protected void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns the response body the server sent with the error.
     *
     * @return Response body, or <code>null</code> if none was sent.
     */
    public String getResponseBody() {
        return responseBody;
    }

    /**
     * Sets the response body the server sent with the error.
     *
     * @param responseBody
     *            Response body.
     */
    void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
