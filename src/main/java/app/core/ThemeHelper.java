/*
 * Gives the shared ForumThemeHelper through a nested holder class, the same object that
 * ThemeConfig.INSTANCE holds.
 */
package app.core;

/**
 * The shared ForumThemeHelper under the name some screens use.
 */
public class ThemeHelper {

    public static class Holder {
        public static final ForumThemeHelper INSTANCE = ForumThemeHelper.ThemeConfig.INSTANCE;
    }
}
