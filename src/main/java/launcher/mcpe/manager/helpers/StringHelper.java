/*
 * Null-safe string checks. hasChars is true only for a string with at least one char.
 */
package launcher.mcpe.manager.helpers;

public class StringHelper {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean hasChars(String s) {
        return !isNullOrEmpty(s);
    }
}
