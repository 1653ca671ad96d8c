package com.obroren.web.secsan;

import java.io.Serializable;

/**
 * State is one static flag shared by the whole JVM. print, printBuffer and printTrace check it,
 * but hexPrint prints regardless.
 */
public class Debug implements Serializable
{
	/** Enable debug flag. */
	public static boolean	debug = false;

	/**
	 * Print integer in HEX.
	 * 
	 * @param integer Integer to be printed in HEX.
	 * @param cnt Number of HEX to be printed.
	 */
	public static void hexPrint(int integer, int cnt)
	{
		String hexDigits = new String("0123456789ABCDEF");

		// Prints the lowest cnt hex digits, most significant first. For example, hexPrint(255, 2)
		// prints "FF", and so does a byte of -1, since only the low nibbles are used.
		for(int i = cnt - 1; i >= 0; i--)
			System.out.print(hexDigits.charAt((integer >> (i * 4)) & 0xF));
	}

	/**
	 * Print the given buffer in HEX format in size of 16 bytes in a row.
	 * 
	 * @param buf Byte buffer to print in HEX format.
	 */
	public static void print(byte[] buf)
	{
		printBuffer(buf, buf.length);
	}

	public static void print(Object object)
	{
		// A null object throws NullPointerException here even when debug is off.
		print(object.toString());
	}

	/**
	 * Print the given <code>String</code>.
	 * 
	 * @param string Given <code>String</code>.
	 */
	public static void print(String string)
	{
		if(debug && string != null)
			System.out.println("[security] " + string);
	}

	/**
	 * Print the given <code>String</code>. Byte buffer shall follow
	 * the <code>String</code> in HEX format.
	 * 
	 * @param string Given <code>String</code> to be printed.
	 * @param buf Byte buffer to print in HEX format.
	 */
	public static void print(String string, byte[] buf)
	{
		print(string);
		printBuffer(buf);
	}

	/**
	 * Print the given byte buffer in HEX format.
	 * 
	 * @param buf Byte buffer to print in HEX format.
	 */
	public static void printBuffer(byte[] buf)
	{
		printBuffer(buf, buf.length);
	}

	/**
	 * Print the given byte buffer, of size <code>count</code>, in
	 * HEX format.
	 * 
	 * @param buf Byte buffer to print in HEX format.
	 * @param count Number of bytes in the given byte buffer.
	 */
	public static void printBuffer(byte[] buf, int count)
	{
		if(!debug)
			return;

		// Sixteen slots, one per byte of the current row, hold the character column.
		StringBuffer buffer = new StringBuffer("                ");

		System.out.print("; 00000000: ");

		for(int i = 0; i < count; i++)
		{
			if(i % 16 == 0 && i != 0)
			{
				System.out.println("[" + buffer + "]");
				System.out.print("; ");
				hexPrint(i, 8);
				System.out.print(": ");

				for(int j = 0; j < 16; j++)
					buffer.setCharAt(j, ' ');
			}

			hexPrint(buf[i], 2);
			System.out.print(" ");

			// Bytes are signed, so values above 127 are negative and show as '.'.
			if((buf[i] >= ' ') && (buf[i] <= 127))
				buffer.setCharAt(i % 16, (char)buf[i]);
			else
				buffer.setCharAt(i % 16, '.');
		}

		// Pads the hex column of a short last row so the character column lines up. An empty
		// buffer gets a full row of padding.
		if((count % 16 != 0) || (count == 0))
		{
			for(int i = 0; i < 16 - count % 16; i++)
				System.out.print("   ");
		}

		System.out.println("[" + buffer + "]");
	}

	/**
	 * Print exception messages if <code>debug == true</code>.
	 * 
	 * @param throwable Throwable object.
	 */
	public static void printTrace(Throwable throwable)
	{
		if(!debug)
			return;
			
		// Throwables that are not Exceptions, such as Errors, print only their toString, without a
		// stack trace.
		if (throwable instanceof Exception)
		{
			throwable.printStackTrace();
		}
		else
			print(throwable.toString());
	}

	/**
	 * Set debug flag.
	 * 
	 * @param flag The value to set to be the debug flag.
	 */
	public static void setDebug(boolean flag)
	{
		debug = flag;
	}
}
