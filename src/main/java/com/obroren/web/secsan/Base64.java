package com.obroren.web.secsan;

public class Base64
{
	private static final byte[]	B64ENC_TBL =
	{
		(byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G', (byte)'H',
		(byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O', (byte)'P',
		(byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W', (byte)'X',
		(byte)'Y', (byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f',
		(byte)'g', (byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
		(byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v',
		(byte)'w', (byte)'x', (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2', (byte)'3',
		(byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'+', (byte)'/'
	};
	
	// Base64 decoder table, 127 indicate invalid input index
	private static final byte[]	B64DEC_TBL	=	new byte[128];

	// Padding character
	private static final char	B64ENC_PAD	=	'=';

	// Initialize Base64 decoder table
	static
	{
		for(int i = 0; i < B64DEC_TBL.length; i++)
			B64DEC_TBL[i] = 127;
		// Characters are used directly as indexes, and every table entry is ASCII, so all fit
		// within 128. Every other slot keeps 127, which is outside 0..63.
		for(int i = 0; i < B64ENC_TBL.length; i++)
			B64DEC_TBL[B64ENC_TBL[i]] = (byte)i;
	}
	
	/**
	 * Return the Base64 encoded version for a string. Each character is
	 * truncated to one byte, so this may not work with unicode strings.
	 * 
	 * @param string Input string
	 * @return Base64 encoded version of the given string.
	 * @throws IllegalArgumentException on an encoding error
	 */
	public final static String encode(String string)
	{
		return encode(getByteArray(string));
	}
	
	/**
	 * Return the Base64 encoded version for a byte array.
	 * 
	 * @param bytes Byte buffer
	 * @return Base64 encoded version of the given byte array.
	 * @throws IllegalArgumentException on an encoding error
	 */
	public final static String encode(byte[] bytes)
	{
		return getString(encode(bytes, 0, bytes.length));
	}
	
	/**
	 * Produce a Base64 encoded version of the given byte array chunk.
	 * 
	 * @param buf Byte buffer
	 * @param offset Chunk offset
	 * @param length Chunk length
	 * @return Base64 encoded version of the given byte array chunk.
	 * @throws IllegalArgumentException on an encoding error
	 */
	public final static byte[] encode(byte[] buf, int offset, int length) 
	{
		if(buf == null || offset < 0 || length < 0 || offset+length > buf.length)
			throw new IllegalArgumentException();
			
		// Allocate enough space for encoding output
		byte[]	out	= new byte[(length + 2) /3 * 4];

		// Loop counters
		int	i, d;
		
		// Do as many as possible directly in whole 3-byte chunks
		for(i = offset, d = 0; i < offset + length - 2; i += 3)
		{
			// Each group of 3 eight-bit bytes is split into 4 six-bit values:
			// aaaaaaAA bbbbBBBB ccCCCCCC -> aaaaaa AAbbbb BBBBcc CCCCCC
			// Each six-bit value is used as an index into B64ENC_TBL
			
			out[d++] = B64ENC_TBL[buf[i  ] >>> 2    &  63];
			// Bytes are signed, so the masks drop sign-extended bits after shifting. For example,
			// (byte)0xF0 is -16, and -16 >>> 4 & 15 gives 15.
			out[d++] = B64ENC_TBL[buf[i+1] >>> 4    &  15 | buf[i]  <<  4 &  63];
			out[d++] = B64ENC_TBL[buf[i+2] >>> 6    &   3 | buf[i+1]<<  2 &  63];
			out[d++] = B64ENC_TBL[buf[i+2]           &  63];
		}

		// Write out any remaining bytes if chunk's size is not multiple of 3
		if(i < offset + length)
		{
			// A tail of one byte yields 2 characters and a tail of two bytes yields 3; the padding
			// loop fills the rest. For example, length 4 gives out length 8: 4 characters from the
			// loop, 2 from the tail, then "==".
			out[d++] = B64ENC_TBL[buf[i] >>> 2 & 63];
			if(i < offset + length - 1)
			{
				out[d++] = B64ENC_TBL[buf[i+1]>>>4&15 | buf[i]<<4&63];
				out[d++] = B64ENC_TBL[buf[i+1]<<  2& 63];
			}
			else
			{
				// Only the low 2 bits of the last byte remain, moved to the top of the six-bit
				// value.
				out[d++] = B64ENC_TBL[buf[i]<<  4& 63];
			}
		}

		// Pad if necessary
		while(d < out.length)
			out[d++] = (byte)B64ENC_PAD;

		// Return result
		return out;
	}

	/**
	 * Decode a whole buffer given in base 64 to an octet stream
	 * @param string	Base 64 encoded string
	 * @return	the decoded string
	 * @throws	IllegalArgumentException on a decoding error
	 */
	public final static String decode(String string)
	{
		return decode(getByteArray(string));
	}
	
	/**
	 * Decode a whole buffer given in base 64 to an octet stream
	 * @param bytes	Base 64 encoded byte array
	 * @return	the decoded string
	 * @throws	IllegalArgumentException on a decoding error
	 */
	public final static String decode(byte[] bytes)
	{
		return getString(decode(bytes, 0, bytes.length));
	}
	
	/**
	 * Decode a chunk of a buffer given in base 64 to an array of octets
	 * @param buf base 64 encoded byte buffer
	 * @param offset	Offset to beginning of chunk of byte array
	 * @param length	Length of chunk of byte array to be decoded
	 * @return	an array of bytes
	 * @throws	IllegalArgumentException on a decoding error
	 */
	public final static byte[] decode(byte[] buf, int offset, int length)
	{
		if(buf == null || offset < 0 || length < 0 || offset+length > buf.length)
			throw new IllegalArgumentException();
			
		// Discount any padding at the end of chunk
		int	end	;
		// Every trailing '=' is dropped, not just two. Output length is the count of non-padding
		// characters minus one per 4 input characters. For example, 8 characters ending in "=="
		// give 6 - 2 = 4 bytes.
		for(end = offset + length; end > offset && buf[end - 1] == B64ENC_PAD; end--);

		// Allocate RAW output buffer
		byte[]	out	= new byte[end - offset - length/4];
		byte[]	sixBits = new byte[length];
		
		// Translate the chunk to 6-bit values in a temporary buffer
		for(int i = 0; i < length; i++)
		{
			// Use the B64DEC_TBL lookup table to decode each character to a 6-bit quantity (0 - 63)
			sixBits[i] = B64DEC_TBL[buf[offset+i]];
		}
		
		// Loop counters
		int	i, d;
		// An index error while rebuilding bytes in this block is reported as
		// IllegalArgumentException.
		try {
			// Do as many as possible directly in whole 4-byte chunks
			//
			// Each group of 4 six-bit values is joined into 3 eight-bit bytes:
			// AAAAAA BBBBBB CCCCCC DDDDDD -> AAAAAABB BBBBCCCC CCDDDDDD
			
			for(i = 0, d = 0; d < out.length-2; d += 3)
			{
				// Decoded values are non-negative, so the masks here only select bits: &3 keeps
				// the top 2 bits of the next value.
				out[d  ] = (byte)(sixBits[i  ]<<2&255 | sixBits[i+1]>>>4&3); // AAAAAABB
				out[d+1] = (byte)(sixBits[i+1]<<4&255 | sixBits[i+2]>>>2&15);// BBBBCCCC
				out[d+2] = (byte)(sixBits[i+2]<<6&255 | sixBits[i+3]&63);    // CCDDDDDD
				i += 4;
			}
			
			//Write out any last bytes
			if(d<out.length) out[d] = (byte)(sixBits[i]<<2&255 | sixBits[i+1]>>>4&3); d++;
			// The d++ before this line runs whether or not its condition held, so this writes the
			// second of up to two trailing bytes.
			if(d<out.length) out[d] = (byte)(sixBits[i+1]<<4&255 | sixBits[i+2]>>>2&15);

		}
		catch(Exception e) {
			throw new IllegalArgumentException("Invalid Base64 encoding data");
		}
	
		//Return result
		return out;
	}
	
	/**
	 * Return a string from the given byte array.
	 * 
	 * @param bytes Input byte array
	 * @return String with one character per byte
	 */
	public static String getString(byte[] bytes)
	{
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < bytes.length; i++)
		{
			// Each byte becomes one char in 0..255, which makes this the inverse of getByteArray
			// for characters below 256.
			buffer.append((char)(bytes[i] & 0xFF));
		}
		
		return buffer.toString();
	}
	
	/**
	 * Return a byte array from the given string
	 * 
	 * @param string Input string
	 * @return Byte array for the given string
	 */ 
	public static byte[] getByteArray(String string)
	{
		byte[] bytes = new byte[string.length()];
		for(int i = 0; i < bytes.length; i++)
			bytes[i] = (byte)string.charAt(i);
			
		return bytes;
	}
}
