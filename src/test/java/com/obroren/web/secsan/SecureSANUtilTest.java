package com.obroren.web.secsan;

import static org.junit.Assert.*;

import org.junit.Test;

public class SecureSANUtilTest
{
	@Test(timeout = 5000)
	public void matchIgnoresCaseAndToleratesNull()
	{
		assertTrue(SecureSANUtil.match("yes", "YES"));
		assertTrue(SecureSANUtil.match("Custom_Basic", "custom_basic"));
		assertFalse(SecureSANUtil.match("ON", "OFF"));
		// A null argument gives false, not an exception.
		assertFalse(SecureSANUtil.match("yes", null));
	}
}
