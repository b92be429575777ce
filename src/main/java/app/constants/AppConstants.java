package app.constants;

public class AppConstants {
    public static final Boolean debugFlag = false;
    public static String themeColor = "#2e6fc2";
    public static String pendingValue = "";

    /**
     * Process-wide mutable state. Both indexes start at -1.
     */
    public static int selectedIndex = -1;
    public static int lastIndex = -1;
}
