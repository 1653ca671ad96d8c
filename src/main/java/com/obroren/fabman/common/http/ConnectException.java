package com.obroren.fabman.common.http;

/**
 * Problems related to low level transport issues such as
 * network connection failure.
 */
public class ConnectException extends HttpConnectorException {

	private static final long serialVersionUID = 4550581667794712587L;

	public ConnectException(String detailMessage) {
		super(detailMessage);
		// Constructors without an explicit code default to CONNECTION_FAILURE. Those given a code
		// keep it.
		initErrorCode();
	}

	/**
	 * @param detailMessage
	 * @param errorCode User-defined or returned error code
	 */
	public ConnectException(String detailMessage,int errorCode) {
		// The given code is kept, and initErrorCode() is not called.
		super(detailMessage,errorCode);
	}

	public ConnectException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		initErrorCode();
	}

	/**
	 * @param detailMessage
	 * @param errorCode User-defined or returned error code
	 * @param throwable
	 */
	public ConnectException(String detailMessage, int errorCode,
			Throwable throwable) {
		super(detailMessage, errorCode, throwable);
	}

	public ConnectException(Throwable throwable) {
		super(throwable);
		initErrorCode();
	}
	
	private void initErrorCode() {
		setErrorCode(HttpConstants.CONNECTION_FAILURE);
	}
	
	

}
