package com.obroren.fabman.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP utilities.
 */
public final class HttpUtil {

    /** RBAC role names */
    private static final String[] ROLE_NAMES = { "root", "factory", "admin", "user" };

    /** Http utiliy class cannot be instantiated */
    private HttpUtil() {
    }

    /**
     * Returns the base 64 representation of the string.
     *
     * @param input
     *            Input string.
     *
     * @return A base 64 encoded string.
     */
    public static String base64Encode(String input) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Base64OutputStream base64Out = new Base64OutputStream(output);
        try {
            // getBytes() and output.toString() both use the platform default charset. IOException
            // is swallowed, so a failure returns whatever was written so far. A null input throws
            // NullPointerException.
            base64Out.write(input.getBytes());
            base64Out.flush();
        } catch (IOException e) {
        }
        return output.toString();
    }

    /**
     * Returns the UTF-8 encoding of the given string.
     *
     * @param value
     *            Value to encode.
     *
     * @return UTF-8 encoding of the string.
     */
    public static String utfEncode(final String value) {
        try {
            // This is form encoding: a space becomes "+" and reserved characters are
            // percent-encoded, e.g. "a b&c" gives "a+b%26c". UTF-8 is always supported by the
            // platform, so the fallback is not reached in practice.
            return URLEncoder.encode(value, HttpConstants.UTF_8);
        } catch (UnsupportedEncodingException e) {
            // Return original string.
        }
        return value;
    }

    /**
     * Returns the UTF-8 decoding of the given string.
     *
     * @param value
     *            Value to decode.
     *
     * @return UTF-8 decoding of the string.
     */
    public static String utfDecode(final String value) {
        try {
            // "+" decodes to a space. A malformed escape such as "%zz" throws
            // IllegalArgumentException, which is not caught here.
            return URLDecoder.decode(value, HttpConstants.UTF_8);
        } catch (UnsupportedEncodingException e) {
            // Return original string.
        }
        return value;
    }

    /**
     * Returns the role name for the given role ID.
     *
     * @param id
     *            Role Id.
     *
     * @return Role name.
     */
    public static String roleIdToString(int id) {
        // For example, 2 gives "admin", while -1 or 4 give "unknown".
        if (id >= 0 && id < ROLE_NAMES.length) {
            return ROLE_NAMES[id];
        }
        return "unknown";
    }

    /**
     * Returns true if the given string value represents a 'true' boolean value.
     *
     * @param value
     *            String value.
     * @param defaultValue
     *            Default value to be returned when the value is null.
     *
     * @return true or false.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        // The default applies only to null. Any other text, including an empty string or "no",
        // gives false.
        return (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on") ||
                value.equalsIgnoreCase("1"));
    }

    /**
     * Returns the integer representation of the value.
     *
     * @param value
     *            String value.
     * @param defaultVal
     *            Default value on error.
     *
     * @return integer representation of the value.
     */
    public static int parseInt(String value, int defaultVal) {
        int result = defaultVal;
        try {
            // Null, surrounding spaces, "1.5" or out-of-range text such as "2147483648" all fall
            // back to defaultVal.
            result = Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Returns the long representation of the value.
     *
     * @param value
     *            String value.
     * @param defaultVal
     *            Default value on error.
     *
     * @return Long representation of the value.
     */
    public static long parseLong(String value, long defaultVal) {
        long result = defaultVal;
        try {
            result = Long.parseLong(value);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Parse a block of name value pairs into a map. The block lies between the block start and block end markers.
     * Each name is separated from its value by the name value delimiter, and the pairs are separated by the field
     * delimiter.
     *
     * @param block Block to be parsed.
     * @param blockStart Block start marker.
     * @param blockEnd Block end marker.
     * @param blockfieldDelim Field delimiter.
     * @param nameValuedelim Name value delimiter.
     *
     * @return Map instance, or <code>null</code> if the block is null.
     */
    public static Map<String, String> parseBlock(String block, final String blockStart,
                                                 final String blockEnd, final String blockfieldDelim,
                                                 final String nameValuedelim) {
        if (block == null) {
            return null;
        }

        Map<String, String> infoMap = new HashMap<String, String>();

        int start = block.indexOf(blockStart);
        // Both markers are first occurrences searched from the start of the block. An end marker
        // found before the start marker, or nothing between them, gives an empty map.
        int end = block.indexOf(blockEnd);

        if ((start != -1) && (end != -1) && (start + blockStart.length() < end)) {

            int startIndex = start + blockStart.length();
            int endIndex = end;

            int nameValuedelimLength = nameValuedelim.length();
            for (int i = startIndex; i < endIndex;) {
                int nameValueIndex = block.indexOf(nameValuedelim, i);
                // A trailing piece with no name/value delimiter ends parsing and is dropped.
                if (nameValueIndex == -1 || nameValueIndex > endIndex) {
                    break;
                }

                int blockFieldIndex = block.indexOf(blockfieldDelim, nameValueIndex + nameValuedelimLength);
                if (blockFieldIndex == -1 || blockFieldIndex > endIndex) {
                    blockFieldIndex = endIndex;
                }

                String name = block.substring(i, nameValueIndex).trim();
                String value = block.substring(nameValueIndex + nameValuedelimLength, blockFieldIndex).trim();

                infoMap.put(name, value);

                // This skips exactly one character, so a longer field delimiter leaves the rest of
                // it at the start of the next name, where trim removes only whitespace. For
                // example, "x{a=1;b=2}y" with "{", "}", ";", "=" gives {a=1, b=2}, and a repeated
                // name keeps its last value.
                i = blockFieldIndex + 1;
            }
        }

        return infoMap;
    }
}
