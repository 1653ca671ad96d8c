package com.obroren.fabman.common.http;

/**
 * Communication timeout based exceptions. Typically reflects inability
 * to complete a request or reading data within a timeout period as specified
 * using {@link HttpRequest#setConnectTimeout(int)} and {@link HttpRequest#setReadTimeout(int)}.
 */
public class ConnectTimeoutException extends HttpConnectorException {

	private static final long serialVersionUID = 657215494571675799L;

	public ConnectTimeoutException(String detailMessage) {
		super(detailMessage);
		// Constructors without an explicit code default to CONNECTION_TIMEOUT_ERROR. The overloads
		// that take an errorCode keep the code they are given.
		initErrorCode();
	}

	/**
	 * @param detailMessage
	 * @param errorCode User-defined or returned error code
	 */
	public ConnectTimeoutException(String detailMessage,int errorCode) {
		// The caller's code is kept as is. handleIOException() passes CONNECTION_TIMEOUT_ERROR
		// explicitly.
		super(detailMessage,errorCode);
	}
	
	public ConnectTimeoutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		initErrorCode();
	}

	/**
	 * @param detailMessage
	 * @param errorCode User-defined or returned error code
	 * @param throwable
	 */
	public ConnectTimeoutException(String detailMessage, int errorCode,
			Throwable throwable) {
		super(detailMessage, errorCode, throwable);
	}

	public ConnectTimeoutException(Throwable throwable) {
		super(throwable);
		initErrorCode();
	}
	
	private void initErrorCode() {
		setErrorCode(HttpConstants.CONNECTION_TIMEOUT_ERROR);
	}
	

}
