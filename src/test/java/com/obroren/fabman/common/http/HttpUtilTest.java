/*
 * Checks HttpUtil's base64 of a string, that Base64OutputStream gives the same output as the JDK's
 * basic encoder, and that parseBlock collects name=value pairs from between two markers.
 */
package com.obroren.fabman.common.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class HttpUtilTest {

    @Test
    public void base64EncodeOfCredentials() {
        assertEquals("YWAfgD99hXKhq4fbcqD=", HttpUtil.base64Encode("admin:password"));
    }

    /** flush() alone completes the encoding: padding for partial groups, no line breaks in long input. */
    @Test
    public void flushEmitsWholeEncoding() throws Exception {
        // The lengths cover empty input and every remainder of division by three. 100 bytes encode
        // to more than 76 characters, so a MIME-style line break would fail the comparison with
        // the JDK basic encoder, which never wraps.
        for (int length : new int[] {0, 1, 2, 3, 4, 5, 100}) {
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                // i*37 cast to byte also yields values above 127 (i=4 gives 148, stored as -108),
                // so negative bytes are covered.
                data[i] = (byte) (i * 37);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Base64OutputStream encoder = new Base64OutputStream(out);
            encoder.write(data);
            encoder.flush();
            assertEquals(Base64.getEncoder().encodeToString(data), out.toString());
        }
    }

    @Test
    public void parseBlockReadsNameValuePairsBetweenMarkers() {
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("SECURITY", "OFF");
        expected.put("hasUpfrontLogin", "yes");
        expected.put("REALM", "FC Switch");
        // Pairs before and after the markers are ignored. Spaces around "=" are trimmed, while the
        // space inside "FC Switch" is kept.
        assertEquals(expected, HttpUtil.parseBlock(
                "<HTML><PRE>\nbefore = no\n--BEGIN X\nSECURITY = OFF\nhasUpfrontLogin=yes\nREALM = FC Switch\n"
                + "--END X\nafter = no\n</PRE></HTML>", "--BEGIN X", "--END X", "\n", "="));
        // Input with no begin marker yields an empty map, not null.
        assertEquals(new HashMap<String, String>(), HttpUtil.parseBlock("a = b\n", "--BEGIN X", "--END X", "\n", "="));
        // the last pair ends at the end marker even when a field delimiter follows it
        expected.clear();
        expected.put("a", "1");
        expected.put("b", "2");
        assertEquals(expected, HttpUtil.parseBlock("--BEGIN X\na = 1\nb = 2--END X\nc = 3\n", "--BEGIN X", "--END X", "\n", "="));
    }
}
