/*
 * Opens a private SharedPreferences file with a fixed name from the given context and exposes it
 * as a PrefsSource.
 */
package app.webview;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesStore implements PrefsSource {

    public final SharedPreferences preferences;

    public PreferencesStore(final Context context) {
        this.preferences = context.getSharedPreferences("io.clean.UserPreferences", Context.MODE_PRIVATE);
    }
}
