/*
 * Exposes the one ForumThemeHelper from ForumThemeHelper.ThemeConfig.INSTANCE under several field
 * and nested-class names. Every field refers to that same object, so state changed through one
 * name is seen through all.
 */
package app.core;

/**
 * The shared ForumThemeHelper under the name some screens use.
 */
public class ThemeConfig {

    public static final ForumThemeHelper INSTANCE = ForumThemeHelper.ThemeConfig.INSTANCE;
    public static final ForumThemeHelper instance = INSTANCE;

    public static class Holder {
        public static final ForumThemeHelper INSTANCE = ThemeConfig.INSTANCE;
    }

    public static class ThemeColors {
        public static final ForumThemeHelper instance = ThemeConfig.INSTANCE;
    }
}
