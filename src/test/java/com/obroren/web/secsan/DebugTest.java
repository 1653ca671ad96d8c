package com.obroren.web.secsan;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class DebugTest
{
	@Test(timeout = 5000)
	public void printsWithPrefixOnlyWhenDebugIsOn()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try
		{
			// Debug is off at first, so this prints nothing.
			Debug.print("hidden");
			Debug.setDebug(true);
			Debug.print("shown");
		}
		finally
		{
			// Debug's state is static, so it is switched off again in finally, or it would leak
			// into other tests.
			Debug.setDebug(false);
			System.setOut(out);
		}
		assertEquals("[security] shown" + System.lineSeparator(), buf.toString());
	}
}
