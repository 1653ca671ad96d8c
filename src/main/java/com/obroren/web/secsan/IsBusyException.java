package com.obroren.web.secsan;

/**
 * Exception for indicating a verification is already running on the context.
 */
public class IsBusyException extends SecureSANException
{
	public IsBusyException(String message)
	{
		super(message);
	}
}
