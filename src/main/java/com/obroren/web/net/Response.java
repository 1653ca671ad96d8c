package com.obroren.web.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The switch's answer to a {@link Request}: status, body text and licence state.
 */
public class Response
{
	private final int status;
	private final String data;
	private final boolean webLicenseLost;
	private final Exception exception;

	Response(HttpURLConnection conn) throws IOException
	{
		status = conn.getResponseCode();
		String license = conn.getHeaderField("Weblicense");
		webLicenseLost = license != null && license.equals("Lost");
		// For status 400 and above the body is on the error stream, which may be null; null gives
		// an empty body.
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		if(in == null)
			data = "";
		else
		{
			try(in)
			{
				// ISO-8859-1 maps each byte to one char, so no byte is lost whatever the charset.
				data = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			}
		}
		// Any status other than 200, including other 2xx and 3xx codes, yields an exception.
		exception = status == HttpURLConnection.HTTP_OK ? null
			: new IOException("HTTP " + status + " " + conn.getResponseMessage() + ": " + conn.getURL());
	}

	public int getStatus()
	{
		return status;
	}

	/**
	 * Return the body as text.
	 */
	public String getData()
	{
		return data;
	}

	/**
	 * Return true if the switch sent the header <code>Weblicense: Lost</code>.
	 */
	public boolean isWebLicenseLost()
	{
		return webLicenseLost;
	}

	/**
	 * Return the error of a status other than 200, or null.
	 */
	public Exception getException()
	{
		return exception;
	}
}
