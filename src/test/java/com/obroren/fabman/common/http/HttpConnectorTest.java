/*
 * Runs HttpConnector against a SwitchServer on a free local port. JUnit builds a new test instance
 * for each test, so each test gets its own server, which @After stops. The tests check how HTTP
 * statuses, a refused connection and the Weblicense header become exception types and codes. They
 * also check that an error response keeps its code and body, and what a refused login and a shared
 * token send to the server. failure returns the HttpConnectorException that get must throw.
 */
package com.obroren.fabman.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

public class HttpConnectorTest {

    private final SwitchServer server;

    public HttpConnectorTest() throws Exception {
        // Port 0 lets the system pick a free port. A null context makes the server plain HTTP.
        server = new SwitchServer(0, null);
    }

    @After
    public void stop() {
        server.close();
    }

    static HttpConnectorException failure(HttpConnector connector, URL url) {
        try {
            connector.get(url);
        } catch (HttpConnectorException e) {
            return e;
        }
        throw new AssertionError("no exception for " + url);
    }

    private void assertMapped(String path, Class<?> type, int code) throws Exception {
        HttpConnectorException e = failure(new HttpConnector(), server.url("http", path));
        assertSame(path, type, e.getClass());
        assertEquals(path, code, e.getErrorCode());
        // Every mapped exception must keep the body the server sent, "body of PATH" plus a
        // newline.
        assertEquals("body of " + path + "\n", e.getResponseBody());
    }

    @Test(timeout = 10000)
    public void statusMapping() throws Exception {
        server.status.put("/401", 401);
        server.status.put("/404", 404);
        server.status.put("/503", 503);
        assertMapped("/401", AuthenticationException.class, 401);
        assertMapped("/404", ResourceNotFoundException.class, 404);
        assertMapped("/503", ServiceUnavailableException.class, 503);
        // No status is set for /licence, so the server answers 200. Even so, the answer carries
        // Weblicense: Lost and must yield LicenseException with code 5001.
        assertMapped("/licence", LicenseException.class, 5001);

        // Binding a socket and then closing it gives a port with, most likely, nothing listening.
        // The connection is refused and must map to ConnectException with code 3001.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        HttpConnectorException e = failure(new HttpConnector(), new URL("http", "127.0.0.1", closed.getLocalPort(), "/"));
        assertSame(ConnectException.class, e.getClass());
        assertEquals(3001, e.getErrorCode());
    }

    /** A response factory given an error status still reads its code and body. */
    @Test(timeout = 10000)
    public void responseOfErrorStatusKeepsCodeAndBody() throws Exception {
        server.status.put("/404", 404);
        HttpResponse response = new BasicHttpResponse.Factory()
                .getResponse((HttpURLConnection) server.url("http", "/404").openConnection());
        assertEquals(404, response.getResponseCode());
        assertEquals("body of /404\n", response.getResponseBodyAsString());
    }

    @Test(timeout = 10000)
    public void loginRefusalKeepsCodeAndBodyAndLeavesNoToken() throws Exception {
        // The two-argument constructor takes a scheme and a "host:port" string. The login's
        // request to /SecInfo.html meets the licence refusal.
        HttpConnector connector = new HttpConnector("http", "127.0.0.1:" + server.url("http", "/").getPort());
        try {
            connector.setUserCredentials("admin", "password");
            fail("logged in without licence");
        } catch (AuthenticationException e) {
            assertEquals(5001, e.getErrorCode());
            assertEquals("body of /SecInfo.html\n", e.getResponseBody());
        }
        // A refused login leaves no token and no session. The logout that follows sends nothing,
        // so the server records only the login request.
        assertNull(connector.getAuthToken());
        assertNull(connector.getSession());
        connector.logout();
        assertEquals(1, server.requests.size());
    }

    @Test(timeout = 10000)
    public void sharedTokenIsSentWholeAndLoggedOut() throws Exception {
        String address = "127.0.0.1:" + server.url("http", "/").getPort();
        HttpConnector connector = new HttpConnector("http", address);
        // A token given whole is sent unchanged as the Authorization header, both on later
        // requests and on the logout to /Logout.html, and logout then clears it. failure is used
        // because every server answer reports the licence as lost.
        connector.setUserToken("Custom_Basic YWRtaW46eHh4OjQy");
        assertEquals("Custom_Basic YWRtaW46eHh4OjQy", connector.getAuthToken());
        failure(connector, server.url("http", "/useradmin.html"));
        connector.logout();
        assertNull(connector.getAuthToken());
        assertEquals("GET /useradmin.html Custom_Basic YWRtaW46eHh4OjQy", server.requests.get(0));
        assertEquals("GET /Logout.html Custom_Basic YWRtaW46eHh4OjQy", server.requests.get(1));
    }
}
