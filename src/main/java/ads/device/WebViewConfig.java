/*
 * Two static string helpers. describe gives a leading space, the simple class name and the
 * message, e.g. " IOException: timeout"; isNullOrEmpty treats null and "" alike.
 */
package ads.device;

/**
 * Text helpers of the ad-id lookup.
 */
public final class WebViewConfig {
    private WebViewConfig() {
    }

    /** " <class>: <message>", appended to a log line. */
    public static String describe(Throwable e) {
        return " " + e.getClass().getSimpleName() + ": " + e.getLocalizedMessage();
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
