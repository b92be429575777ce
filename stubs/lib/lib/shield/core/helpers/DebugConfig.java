// Stand-in for the web-content shield library's debug switches (called members only): all off.
package lib.shield.core.helpers;

public class DebugConfig {
    public static final Settings settings = new Settings();

    public static class Settings {
        public boolean showToasts = false;
    }
}
