package com.obroren.web.secsan;

import java.util.HashMap;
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
		Map map = new HashMap();
		int start = data.indexOf(begin);
		int stop = data.indexOf(end);
		if(start == -1 || stop < start)
			return map;

		String[] lines = data.substring(start + begin.length(), stop).split("\n");
		for(int i = 0; i < lines.length; i++)
		{
			int index = lines[i].indexOf(nameValueDelim);
			if(index != -1)
				map.put(lines[i].substring(0, index).trim(),
					lines[i].substring(index + nameValueDelim.length()).trim());
		}
		return map;
	}

	/**
	 * Return true if the option word matches the expected one, ignoring case.
	 */
	public static boolean match(String expected, String actual)
	{
		return expected.equalsIgnoreCase(actual);
	}
}
