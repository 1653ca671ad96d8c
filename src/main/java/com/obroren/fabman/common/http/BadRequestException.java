package com.obroren.fabman.common.http;

/**
 * Http Connector Bad Request Exception: the server answered HTTP 400.
 */
public class BadRequestException extends HttpConnectorException {

    /** Serial ID */
    private static final long serialVersionUID = 2871565043916338521L;

    /**
     * Constructs a new exception with the specified detail message and error code.
     *
     * @param msg
     *            Detailed message.
     * @param errorCode
     *            Associated error code.
     */
    public BadRequestException(String msg, int errorCode) {
        super(msg, errorCode);
    }
}
