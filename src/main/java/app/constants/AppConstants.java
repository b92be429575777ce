package app.constants;

public class AppConstants {
    public static final Boolean debugFlag = false;
    public static String themeColor = "#2e6fc2";
    /** The parsed theme colour, -1 until ByoHelper.getColorStyle resolves it. */
    public static int themeColorValue = -1;
    public static String pendingValue = "";

    /**
     * Process-wide mutable state. Both indexes start at -1.
     */
    public static int selectedIndex = -1;
    public static int lastIndex = -1;
}
