package com.obroren.web.secsan;

import com.obroren.fabman.common.http.HttpUtil;

import java.util.Map;

/**
 * Helpers for reading the switch's secure login pages.
 */
public class SecureSANUtil
{
	/**
	 * Parse the <code>name delimiter value</code> lines between the begin and
	 * end markers into a map; names and values are trimmed.
	 *
	 * @return the map, empty if the block is not found.
	 */
	public static Map parseData(String data, String begin, String end, String nameValueDelim)
	{
		return HttpUtil.parseBlock(data, begin, end, "\n", nameValueDelim);
	}

	/**
	 * Return true if the option word matches the expected one, ignoring case.
	 */
	public static boolean match(String expected, String actual)
	{
		return expected.equalsIgnoreCase(actual);
	}
}
