package com.obroren.web.secsan;

import com.obroren.web.net.Response;

/**
 * When communication with Secure SAN WebService fails, 
 * this exception may be thrown.
 */
public class SSWCommException extends SecureSANException
{
	private Response	noOKResp;
	
	/**
	 * Constructor with a parameter of Response.
	 */
	public SSWCommException( Response response )
	{
		super("Response is not OK");
		
		noOKResp = response;
	}
	
	/**
	 * Return response object.
	 */
	public Response getResponse()
	{
		return noOKResp;
	}
	
	/**
	 * Return exception contained in the response.
	 */
	public Exception getException()
	{
		return noOKResp.getException();
	}
	
	@Override
	public String getMessage()
	{
		// Return exception's message instead of inner message.
		return getException().getMessage();
	}
}
