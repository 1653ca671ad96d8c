package com.obroren.fabman.common.http;

/**
 * Thrown to indicate that a REST API call could not be made
 * because the fabric is reconfiguring due to a state change, and
 * a retry of the request later is suggested.
 * <p>
 * Fabric instability is indicated in the response
 * header <code>FabricReconfiguringResponse: true</code> together with
 * a <code>FabricState</code> header. The latter
 * header may be absent.
 */
public class FabricUnstableException extends HttpConnectorException {

	private static final long serialVersionUID = -2955912437855344668L;

	public FabricUnstableException(String detailMessage) {
		super(detailMessage);
		// Constructors without an explicit code default to FABRIC_UNSTABLE_ERROR. The overloads
		// that take an errorCode use the supplied value instead.
		initErrorCode();
	}

	/**
	 * @param detailMessage
	 * @param errorCode User-defined or returned error code
	 */
	public FabricUnstableException(String detailMessage,int errorCode) {
		// The given code is kept. checkResponse() passes FABRIC_UNSTABLE_ERROR explicitly and
		// attaches the response body.
		super(detailMessage,errorCode);
	}
	
	public FabricUnstableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		initErrorCode();
	}

	/**
	 * @param detailMessage
	 * @param errorCode User-defined or returned error code
	 * @param throwable
	 */
	public FabricUnstableException(String detailMessage, int errorCode,
			Throwable throwable) {
		super(detailMessage, errorCode, throwable);
	}

	public FabricUnstableException(Throwable throwable) {
		super(throwable);
		initErrorCode();
	}
	
	private void initErrorCode() {
		setErrorCode(HttpConstants.FABRIC_UNSTABLE_ERROR);
	}
	
}
