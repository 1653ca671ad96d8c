package com.obroren.web.secsan;

/**
 * Exception for indicating there is no valid license installed.
 */
 
public class NoLicenseException extends SecureSANException 
{

	private Object src = null;

	public NoLicenseException(String message) 
	{
		super(message);
	}

	public NoLicenseException(String message, Object src) 
	{
		super(message);
		this.src=src;
	}

	/**
	  * Return the Object that signaled this exception.
	  * @return the exception source.
	  */

	public Object getSource()
	{
		return src;
	}
}
