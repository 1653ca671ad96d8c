/*
 * SwitchStandIn: a plain stand-in for the storage switch's web interface (the switch is a device).
 * It is NOT the switch: a small HTTP server on 127.0.0.1 that answers, with fixed sample data, the pages
 * that Usage, BasicAuthTokenFactory and SecureSANContext request, and 404 for any other path.
 * The switch's Web Tools licence stays lost here: every answer carries the header "Weblicense: Lost",
 * whatever the arguments, so the connector reports the licence refusal (error code 5001).
 *
 * Run: java stubs/SwitchStandIn.java [port]      (default port 80, the http scheme's port: run as root)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

public class SwitchStandIn {

    private static final String CERTIFICATE = "-----BEGIN CERTIFICATE-----\n"
        + "MIIBODCB4KADAgECAgkArt+KFJoOmeMwCgYIKoZIzj0EAwIwETEPMA0GA1UEAxMG\n"
        + "c3dpdGNoMB4XDTI2MTIxMDE2MDMwNFoXDTM2MTIwNzE2MDMwNFowETEPMA0GA1UE\n"
        + "AxMGc3dpdGNoMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE1hMUAsJ4g0u+ev+b\n"
        + "dntv19nrNBHpmzoL3CsUQXRAXH91Z6/ABQdwYPkMyL64G86Le2Q1z+URHT5GOHMw\n"
        + "DHoZGaMhMB8wHQYDVR0OBBYEFFQubWIyelG3/m7gqjMhTlqKM8K5MAoGCCqGSM49\n"
        + "BAMCA0cAMEQCIGxWhh13nUopuqPhVde/4vIT5Y1M3qNSr+Gjlrg6CMvVAiAV4/0K\n"
        + "OPfRrXEncyXQu5ZNJoA2F3jpZ9KQnhPgd2prMw==\n"
        + "-----END CERTIFICATE-----\n";

    private static final Random RANDOM = new Random();
    private static String random = "";
    private static String currentVf = "128";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SwitchStandIn::answer);
        server.start();
        System.out.println("Switch stand-in on http://127.0.0.1:" + port + "/ (Weblicense: Lost)");
    }

    private static synchronized void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String page = page(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("Authorization"),
                URLDecoder.decode(body, StandardCharsets.ISO_8859_1));
        byte[] data = (page == null ? "<HTML>Not Found</HTML>\n" : page).getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Weblicense", "Lost");
        exchange.getResponseHeaders().set("Content-Type", "text/html");
        exchange.sendResponseHeaders(page == null ? 404 : 200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static String page(String path, String authorization, String form) {
        switch (path) {
        case "/SecInfo.html":
            random = Integer.toString(RANDOM.nextInt(1000000000));
            return block("SECINFO", "SECURITY = OFF", "RANDOM = " + random, "primaryFCS = no", "switchType = 71",
                    "resource = 127.0.0.1", "REALM = FC Switch", "hasUpfrontLogin = yes", "AUTHVERSION = 1",
                    "AUTHMETHOD = Custom_Basic");
        case "/Authenticate.html":
            String credentials = decode(authorization);
            if (credentials.equals("admin:password:" + random) || credentials.equals("admin:xxx:" + random)) {
                return block("AUTHENTICATE", "authenticated = yes", "username = admin", "userrole = admin",
                        "daysToPwdExpiration = 90");
            }
            return block("AUTHENTICATE", "authenticated = no", "errCode = -8");
        case "/session.html":
            int lf = form.indexOf("LFId=");
            if (lf >= 0) {
                currentVf = form.substring(lf + 5).split("\\s")[0].trim();
            }
            return block("SESSION", "sessionId = 524461483", "user = admin", "userRole = admin", "vfEnabled = yes",
                    "vfSupported = yes", "HomeVF = 128", "sessionLFId = " + currentVf, "isContextManageable = 1",
                    "definedLFList = 1,128,", "manageableLFList = 1,128,", "authorizedLFRoleList = 1:admin,128:admin,",
                    "adEnabled = no", "chassisRole = admin");
        case "/Logout.html":
            return block("LOGOUT", "logout = yes");
        case "/SwitchCert.html":
            return CERTIFICATE;
        case "/NewSwitch.html":
            return block("SWITCH", "name = standin", "wwn = 10:00:00:05:1e:00:00:01", "domainId = 1", "fwVersion = v7.0.0");
        case "/FabricInfo.html":
            return block("FAB_INFO", "switchCount = 1", "principalWwn = 10:00:00:05:1e:00:00:01", "vfId = " + currentVf);
        case "/SwitchSetting.html":
            return block("SWITCH_SETTING", "result = ok", "request = " + form.trim().replace('\n', ' '));
        case "/nsinfo.htm":
            return "NS_INFO\n1 N 010100;3;10:00:00:00:c9:00:00:01;20:00:00:00:c9:00:00:01;\n";
        case "/useradmin.html":
            return block("USERADMIN", "user = admin", "role = admin", "enabled = yes");
        default:
            return null;
        }
    }

    private static String decode(String authorization) {
        try {
            return new String(Base64.getDecoder().decode(authorization.substring("Custom_Basic ".length())),
                    StandardCharsets.ISO_8859_1);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String block(String name, String... lines) {
        return "<HTML>\n<PRE>\n--BEGIN " + name + "\n" + String.join("\n", lines) + "\n--END " + name + "\n</PRE>\n</HTML>\n";
    }
}
