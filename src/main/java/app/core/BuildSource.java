/*
 * Forwards both string checks to StringUtils, so any change to these rules is made there.
 */
package app.core;

/**
 * String checks used by the login and logging code; same rules as StringUtils.
 */
public class BuildSource {

    public static boolean isEmpty(CharSequence value) {
        return StringUtils.isEmpty(value);
    }

    public static byte[] getBytesOrEmpty(String value) {
        return StringUtils.getBytesOrEmpty(value);
    }
}
