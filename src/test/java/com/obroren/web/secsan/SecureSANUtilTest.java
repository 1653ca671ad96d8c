package com.obroren.web.secsan;

import static org.junit.Assert.*;

import java.util.Map;
import org.junit.Test;

public class SecureSANUtilTest
{
	@Test(timeout = 5000)
	public void parseDataReadsOnlyTheBlock()
	{
		String page = "<HTML><PRE>\r\nSECURITY = before\r\n--BEGIN SECINFO\r\nSECURITY = OFF\r\n"
			+ "hasUpfrontLogin=yes\r\nRANDOM = qk1x/A==\r\nno delimiter here\r\n"
			+ "--END SECINFO\r\nswitchType = 9\r\n</PRE></HTML>";
		Map map = SecureSANUtil.parseData(page, "--BEGIN SECINFO", "--END SECINFO", "=");
		assertEquals(3, map.size());
		assertEquals("OFF", map.get("SECURITY"));
		assertEquals("yes", map.get("hasUpfrontLogin"));
		assertEquals("qk1x/A==", map.get("RANDOM"));

		assertTrue(SecureSANUtil.parseData(page, "--BEGIN LOGOUT", "--END LOGOUT", "=").isEmpty());
		assertTrue(SecureSANUtil.parseData("--END X\na=b\n--BEGIN X", "--BEGIN X", "--END X", "=").isEmpty());
	}

	@Test(timeout = 5000)
	public void matchIgnoresCaseAndToleratesNull()
	{
		assertTrue(SecureSANUtil.match("yes", "YES"));
		assertTrue(SecureSANUtil.match("Custom_Basic", "custom_basic"));
		assertFalse(SecureSANUtil.match("ON", "OFF"));
		assertFalse(SecureSANUtil.match("yes", null));
	}
}
