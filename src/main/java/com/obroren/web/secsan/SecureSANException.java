package com.obroren.web.secsan;

/**
 * Checked exception for failures of the secure login with the switch.
 */
public class SecureSANException extends Exception
{
	public SecureSANException(String message)
	{
		super(message);
	}
}
