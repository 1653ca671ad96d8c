/*
 * Represents a secure-communication failure as an HttpConnectorException. It has no no-argument
 * constructor, so a message or cause is always required. Constructors without an errorCode set
 * HttpConstants.GENERAL_SSL_COMMUNICATION_ERROR through initErrorCode, and those with one keep the
 * caller's value.
 */
package com.obroren.fabman.common.http;

public class SecureCommunicationException extends HttpConnectorException {

	private static final long serialVersionUID = 1028738729271549989L;

	public SecureCommunicationException(String message) {

		super(message);
		initErrorCode();
	}

	public SecureCommunicationException(String message, int errorCode) {

		super(message, errorCode);
	}

	public SecureCommunicationException(String message, Throwable cause) {

		super(message, cause);
		initErrorCode();
	}

	public SecureCommunicationException(String message, int errorCode, Throwable cause) {

		super(message, errorCode, cause);
	}

	public SecureCommunicationException(Throwable cause) {

		super(cause);
		initErrorCode();
	}

	private void initErrorCode() {

		setErrorCode(HttpConstants.GENERAL_SSL_COMMUNICATION_ERROR);
	}

}
