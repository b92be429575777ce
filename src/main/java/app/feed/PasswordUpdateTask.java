/*
 * Keeps the application context and declares ConfigItem, a plain holder for a name, a count and an
 * enabled flag.
 */
package app.feed;

import android.content.Context;

public class PasswordUpdateTask {
    public Context appContext;

    public PasswordUpdateTask(Context context) {
        appContext = context.getApplicationContext();
    }

    public static class ConfigItem {
        public String name;
        public int count;
        public boolean enabled;
    }
}
