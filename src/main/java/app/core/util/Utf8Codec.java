/*
 * Encodes text as UTF-8 bytes; null text throws.
 */
package app.core.util;

import java.nio.charset.StandardCharsets;

public class Utf8Codec {

    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
