/*
 * Runs Usage.main end to end against a SwitchServer on port 80 and points it there through the
 * switch.address property. Standard output and error both go to one buffer, so every refusal Usage
 * reports can be counted there. The test then checks the order of requests the server recorded.
 */
package com.obroren.fabman.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.util.Arrays;

import org.junit.Test;

public class UsageTest {

    /** Usage.main runs its five examples against a switch on 127.0.0.1:80 that has lost its Web Tools licence. */
    @Test(timeout = 30000)
    public void mainPrintsTheLicenceRefusalOfEachExample() throws Exception {
        SwitchServer server = null;
        // Binding is tried up to 51 times, 200 ms apart, which is about 10 s, in case port 80 is
        // still held by an earlier server. The last failure is rethrown.
        for (int i = 0; server == null; i++) {
            try {
                server = new SwitchServer(80, null);
            } catch (BindException busy) {
                if (i == 50) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The property is set before main runs and cleared in finally, so later tests do not
        // inherit it.
        System.setProperty("switch.address", "127.0.0.1");
        try {
            System.setOut(new PrintStream(printed, true));
            System.setErr(new PrintStream(printed, true));
            Usage.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setErr(err);
            System.clearProperty("switch.address");
            server.close();
        }
        String text = printed.toString();
        // The number of pieces from split, minus one, is the number of refusal blocks in the text,
        // and it must be exactly five, one per example.
        assertEquals(text, 5, text.split("Error code: 5001 Web license key missing\nResponse body:\n").length - 1);
        assertTrue(text, text.contains("Failed to set switch name"));
        assertTrue(text, text.contains("body of /NewSwitch.html") && text.contains("body of /nsinfo.htm"));
        // The logging-in examples meet the refusal on the login's own first request, without credentials
        assertEquals(Arrays.asList("GET /NewSwitch.html null", "GET /SecInfo.html null", "GET /SecInfo.html null",
                                   "GET /nsinfo.htm null", "GET /SecInfo.html null"), server.requests);
    }
}
