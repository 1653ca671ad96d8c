/*
 * Runs the login answer parsing, the session page parsing and the login precondition for a
 * virtual-fabric context on fixed text, with no server involved. authenticate wraps name=value
 * lines in the PRE block with BEGIN/END AUTHENTICATE markers. loginFailure calls sessionHeader,
 * expects an AuthenticationException and returns its error code.
 */
package com.obroren.fabman.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/** What lies behind the licence check, called directly: no server answers it. */
public class BasicAuthTokenFactoryTest {

    private static String authenticate(String... lines) {
        return "<HTML>\n<PRE>\n--BEGIN AUTHENTICATE\n" + String.join("\n", lines) + "\n--END AUTHENTICATE\n</PRE>";
    }

    private static int loginFailure(String answer) {
        try {
            // The arguments are the same as in the successful cases. Only the page differs, so any
            // change in the outcome comes from the answer text.
            BasicAuthTokenFactory.sessionHeader(answer, "Custom_Basic L", "admin", "42", 1);
        } catch (AuthenticationException e) {
            return e.getErrorCode();
        }
        throw new AssertionError("authenticated: " + answer);
    }

    @Test
    public void loginAnswerGivesSessionToken() throws Exception {
        String yes = authenticate("authenticated = yes", "username = admin", "userrole = admin");
        // With the last argument at 1, a fresh Custom_Basic header is built from the base64 of
        // "admin:xxx:42". With 0, the header that was passed in comes back unchanged.
        assertEquals("Custom_Basic " + Base64.getEncoder().encodeToString("admin:xxx:42".getBytes()),
                     BasicAuthTokenFactory.sessionHeader(yes, "Custom_Basic L", "admin", "42", 1));
        assertEquals("Custom_Basic L", BasicAuthTokenFactory.sessionHeader(yes, "Custom_Basic L", "admin", "42", 0));
        // An answer with "authenticated = no" and errCode -8 carries code 1008. A page with no
        // AUTHENTICATE block at all gives 1000.
        assertEquals(1008, loginFailure(authenticate("authenticated = no", "errCode = -8")));
        assertEquals(1000, loginFailure("<HTML>Internal error</HTML>"));
    }

    @Test
    public void sessionPageFillsSession() {
        // Only the text between the SESSION markers is read, so "after" is absent. Values parse
        // with or without spaces around "=", and booleans accept "Yes", "no" and "1". The trailing
        // comma in definedLFList adds no id. The role entry "x:y", whose id is not a number, is
        // skipped. The home id is missing from the page, so it reads as -1.
        Session session = new BasicAuthTokenFactory.BasicSession(BasicAuthTokenFactory.parseSession(
                "<PRE>\n--BEGIN SESSION\nsessionId = 524461483\nvfEnabled=Yes\nvfSupported=no\nsessionLFId=128\n"
                + "isContextManageable=1\ndefinedLFList=1,128,\nauthorizedLFRoleList=1:admin, 128:user,x:y\n"
                + "--END SESSION\n</PRE>\nafter=ignored"));
        assertEquals("524461483", session.getId());
        assertTrue(session.isVfEnabled() && !session.isVfSupported() && session.isContextManageable());
        assertEquals(128, session.getCurrentVfId());
        assertEquals(-1, session.getHomeVfId());
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 128)), session.getDefinedVfIds());
        Map<Integer, String> roles = new TreeMap<Integer, String>();
        roles.put(1, "admin");
        roles.put(128, "user");
        assertEquals(roles, session.getAuthorizedVfIdRoleMap());
        assertTrue(session.getManageableVfIds().isEmpty());
        assertEquals(null, session.getAttribute("after"));
    }

    @Test
    public void vfContextNeedsLogin() {
        try {
            // No login has taken place, so setting a context must fail with
            // NOT_AUTHENTICATED_ERROR.
            new HttpConnector("http", "127.0.0.1:1").setUserVfContext(128);
            fail("context set without login");
        } catch (AuthenticationException e) {
            assertEquals(HttpConstants.NOT_AUTHENTICATED_ERROR, e.getErrorCode());
        }
    }
}
