package com.obroren.web.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * A GET request for a page of the switch's web interface, with its headers.
 */
public class Request
{
	private static final int TRIES = 3;

	private final String page;
	private final Hashtable headers;

	/**
	 * @param page Page relative to the switch URL, may carry a query.
	 * @param headers Headers sent with the request, or null.
	 */
	public Request(String page, Hashtable headers)
	{
		this.page = page;
		this.headers = headers;
	}

	/**
	 * Send the request to the page relative to the given switch URL.
	 */
	public Response send(URL base) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection)new URL(base, page).openConnection();
		if(headers != null)
		{
			for(Iterator it = headers.keySet().iterator(); it.hasNext(); )
			{
				String key = (String)it.next();
				conn.setRequestProperty(key, (String)headers.get(key));
			}
		}
		return new Response(conn);
	}

	/**
	 * Send the request, trying again when the transport fails.
	 */
	public Response sendWithRetry(URL base) throws IOException
	{
		for(int i = 1; ; i++)
		{
			try
			{
				return send(base);
			}
			catch(IOException e)
			{
				if(i == TRIES)
					throw e;
			}
		}
	}
}
