/*
 * Serves every path on the loopback address from one JDK HttpServer or HttpsServer handler. Tests
 * steer that handler through the status map and read what it saw from the requests list. The
 * handler runs on the server's own threads while tests work on theirs, so both collections are
 * concurrent. url builds addresses for whatever port was actually bound, and close stops the
 * server at once, which lets tests use try-with-resources.
 */
package com.obroren.fabman.common.http;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

/**
 * Test server playing the switch on 127.0.0.1. Every answer carries <code>Weblicense: Lost</code>; the status is
 * 200 unless set for the path, the body is "body of PATH". Records "METHOD PATH AUTHORIZATION" of each request.
 */
public class SwitchServer implements AutoCloseable {

    /**
     * Maps a request path to its status. A test fills it while the handler reads it.
     */
    public final Map<String, Integer> status = new ConcurrentHashMap<String, Integer>();
    /**
     * A copy-on-write list, so a test can compare or index it while the server is still adding
     * entries.
     */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final HttpServer server;

    /**
     * Port 0 binds a free port. A non-null context makes the server HTTPS, presenting that
     * context's key and certificate.
     */
    public SwitchServer(int port, SSLContext tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        if (tls == null) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path + " "
                         + exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = ("body of " + path + "\n").getBytes();
            exchange.getResponseHeaders().set("Weblicense", "Lost");
            // The content length is known up front, so it is sent with the headers rather than
            // using chunked encoding.
            exchange.sendResponseHeaders(status.getOrDefault(path, 200), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public URL url(String scheme, String path) throws MalformedURLException {
        return new URL(scheme, "127.0.0.1", server.getAddress().getPort(), path);
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still open.
        server.stop(0);
    }
}
