package com.obroren.web.secsan;

import static org.junit.Assert.*;

import com.obroren.web.net.Request;
import com.obroren.web.net.Response;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests of the secure-login client against a local test switch that, like the stand-in,
 * answers every page with the licence refusal (a 200 carrying <code>Weblicense: Lost</code>),
 * 404 for Missing.html, and drops the connection of the first two requests to Flaky.html.
 */
public class SecureSANContextTest
{
	private HttpServer server;
	private final List<String> requests = new ArrayList<String>();
	/**
	 * volatile, because the server thread counts it down while the test thread resets it.
	 */
	private volatile int flakyDrops = 2;
	private SecureSANContext ctx;

	@Before
	public void startSwitch() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			// The server thread adds to the list, so access is synchronized.
			synchronized(requests)
			{
				requests.add(ex.getRequestURI() + (auth == null ? "" : " " + auth));
			}
			if(ex.getRequestURI().getPath().equals("/Flaky.html") && flakyDrops-- > 0)
				throw new RuntimeException("connection dropped");
			boolean missing = ex.getRequestURI().getPath().equals("/Missing.html");
			byte[] body = (missing ? "no such page" : "<PRE>\n--BEGIN SECINFO\nswitchType = 66\n--END SECINFO\n</PRE>")
				.getBytes(StandardCharsets.ISO_8859_1);
			if(!missing)
				ex.getResponseHeaders().add("Weblicense", "Lost");
			ex.sendResponseHeaders(missing ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		ctx = SecureSANContext.getInstance(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
	}

	@After
	public void stopSwitch()
	{
		server.stop(0);
	}

	/**
	 * Sets private fields by reflection, since a real login can never succeed against this server.
	 */
	private static void set(Object o, String field, Object value) throws Exception
	{
		Field f = SecureSANContext.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}

	/** A session as left by a successful login, which the licence refusal never allows here. */
	private void loggedIn(String token) throws Exception
	{
		set(ctx, "authenticated", Boolean.TRUE);
		set(ctx, "authorized", Boolean.TRUE);
		set(ctx, "authenToken", token);
		set(ctx, "authenUser", "admin");
	}

	private static String b64(String s)
	{
		return java.util.Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test(timeout = 10000)
	public void updateContextEndsInLicenceRefusal() throws Exception
	{
		try
		{
			ctx.updateContext();
			fail("no licence refusal");
		}
		catch(NoLicenseException e)
		{
			assertEquals("Web License is missing", e.getMessage());
			Response resp = (Response)e.getSource();
			assertTrue(resp.isWebLicenseLost());
			assertTrue(resp.getData().contains("--BEGIN SECINFO"));
		}
		assertEquals(List.of("/SecInfo.html"), requests);
		// The refused page carries switchType = 66, but nothing is taken from it.
		assertEquals(0, ctx.getSwitchType());
	}

	@Test(timeout = 10000)
	public void verifyAuthenFetchesContextFirstAndStopsAtRefusal() throws Exception
	{
		try
		{
			// Without a context, SecInfo.html is read first, and the refusal there stops the login
			// before any credentials are sent.
			ctx.verifyAuthen(new String[] {"admin", "password"});
			fail("no licence refusal");
		}
		catch(NoLicenseException e)
		{
		}
		assertEquals(List.of("/SecInfo.html"), requests);
		assertFalse(ctx.isAuthenticated());
	}

	@Test(timeout = 10000)
	public void verifyAuthenSendsCredentialWithRandomAndOriginalPage() throws Exception
	{
		set(ctx, "randomNumber", "R4nd0m");
		System.setProperty("page", "Zone.html");
		try
		{
			ctx.verifyAuthen(new String[] {"admin", "p\u00e4ss"});
			fail("no licence refusal");
		}
		catch(NoLicenseException e)
		{
		}
		finally
		{
			System.clearProperty("page");
		}
		assertEquals(List.of("/Authenticate.html?page=Zone.html Custom_Basic " + b64("admin:p\u00e4ss:R4nd0m")),
			requests);
	}

	@Test(timeout = 10000)
	public void logoutAndInvalidAuthen() throws Exception
	{
		// Logging out without a login sends nothing.
		ctx.logout();
		assertTrue(requests.isEmpty());

		loggedIn("tok");
		try
		{
			ctx.logout();
			fail("no licence refusal");
		}
		catch(NoLicenseException e)
		{
		}
		// Logout sends the stored token and meets the refusal too.
		assertEquals(List.of("/Logout.html Custom_Basic tok"), requests);

		ctx.invalidAuthen();
		assertFalse(ctx.isAuthenticated());
		assertFalse(ctx.isAuthorized());
		assertNull(ctx.getAuthenToken());
		assertNull(ctx.getAuthenUser());
		// invalidAuthen clears the whole login and leaves error code 6.
		assertEquals(6, ctx.getErrorCode());
	}

	@Test(timeout = 10000)
	public void challengeDropsRejectedTokenOnly() throws Exception
	{
		Hashtable headers = new Hashtable();
		headers.put("AuthError", "-8");
		headers.put("LastPass", "tok");
		// Status 200 is never a challenge, even with AuthError set.
		assertFalse(ctx.isChallengeResponse(200, headers));

		loggedIn("other");
		headers.put("WWW-Authenticate", "Custom_Basic realm=FC");
		// Status -1 is not a challenge either.
		assertFalse(ctx.isChallengeResponse(-1, headers));
		// A 401 challenge whose LastPass differs from the current token leaves the current login
		// in place.
		assertTrue(ctx.isChallengeResponse(401, headers));
		assertEquals("other", ctx.getAuthenToken());
		assertTrue(ctx.isAuthorized());

		loggedIn("tok");
		// LastPass equal to the current token drops the login, and AuthError -8 becomes error code
		// 8.
		assertTrue(ctx.isChallengeResponse(401, headers));
		assertFalse(ctx.isAuthenticated());
		assertFalse(ctx.isAuthorized());
		assertNull(ctx.getAuthenToken());
		assertEquals(8, ctx.getErrorCode());
		// a password error is no reason to re-read the context
		assertTrue(requests.isEmpty());
	}

	@Test(timeout = 10000)
	public void challengeWithContextErrorRereadsContext() throws Exception
	{
		Hashtable headers = new Hashtable();
		headers.put("WWW-Authenticate", "Custom_Basic realm=FC");
		headers.put("AuthError", "-9");
		// AuthError -9 with a 401 makes the context be read again, which means one SecInfo.html
		// request.
		assertTrue(ctx.isChallengeResponse(401, headers));
		assertEquals(List.of("/SecInfo.html"), requests);
	}

	@Test(timeout = 10000)
	public void credentialEncodingAndAuthorizationHeader() throws Exception
	{
		// Without a random number the credential is user:password; with one, the number is
		// appended after another colon.
		assertEquals(b64("admin:password"), ctx.encodeCredential(new String[] {"admin", "password"}));
		String token = ctx.encodeCredential(new String[] {"admin", "password"}, "12345");
		assertEquals(b64("admin:password:12345"), token);
		assertEquals("Authorization", ctx.getAuthorizationHeader());
		assertEquals("Custom_Basic " + token, ctx.getAuthorizationData(token));
	}

	@Test(timeout = 10000)
	public void nonOkAnswerBecomesCommException() throws Exception
	{
		try
		{
			// A 404 becomes SSWCommException carrying the Response. The missing page carries no
			// licence header, so the status is what fails.
			ctx.doCommunication(new Request("Missing.html", null));
			fail("no exception");
		}
		catch(SSWCommException e)
		{
			assertEquals(404, e.getResponse().getStatus());
			assertEquals("no such page", e.getResponse().getData());
			assertFalse(e.getResponse().isWebLicenseLost());
			assertNotNull(e.getMessage());
			assertEquals(e.getResponse().getException().getMessage(), e.getMessage());
		}
	}

	@Test(timeout = 10000)
	public void retryCommunicationSurvivesDroppedConnections() throws Exception
	{
		// Type 0 does not retry, so the first dropped connection surfaces as IOException.
		ctx.setCommunicationType(0);
		try
		{
			ctx.doCommunication(new Request("Flaky.html", null));
			fail("plain communication retried");
		}
		catch(IOException e)
		{
		}

		// The first attempt used up one drop, so the count is reset: type 1 must now get past two
		// drops before reaching the page and its licence refusal.
		flakyDrops = 2;
		ctx.setCommunicationType(1);
		try
		{
			ctx.doCommunication(new Request("Flaky.html", null));
			fail("no licence refusal");
		}
		catch(NoLicenseException e)
		{
		}
	}
}
