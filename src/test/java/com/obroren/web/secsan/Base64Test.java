/*
 * Checks that Base64 encodes each character up to U+00FF as one ISO-8859-1 byte, that the result
 * matches the JDK encoder, that decode returns the original string, and that getString maps byte
 * 0xE9 to é rather than a sign-extended negative value.
 */
package com.obroren.web.secsan;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class Base64Test
{
	@Test(timeout = 5000)
	public void roundTripWithBytesAbove7F()
	{
		String[] texts = {"caf\u00e9", "\u00ff", "\u00e9\u0080", "admin:password:R4nd0m"};
		for(String text : texts)
		{
			String encoded = Base64.encode(text);
			assertEquals(java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.ISO_8859_1)),
				encoded);
			assertEquals(text, Base64.decode(encoded));
		}
		assertEquals("\u00e9", Base64.getString(new byte[] {(byte)0xE9}));
	}
}
