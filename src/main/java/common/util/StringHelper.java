/*
 * Starts a StringBuilder holding the given text; null text throws.
 */
package common.util;

public class StringHelper {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
