/*
 * Wraps one SharedPreferences file behind a lazily built singleton. getPrefs builds it on first
 * call from AdRegistration's context, so that context must be set by then. getPref and putPref
 * choose the typed getter or putter from the requested class or the value's runtime type, and the
 * named helpers read and write fixed keys through them.
 */
package ads.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.device.ads.AdRegistration;

/**
 * The ad SDK's saved settings ("amzn-dtb-*" keys): the last advertising id, its change flags and
 * the limit-ad-tracking choice, kept in the app's shared preferences.
 */
public final class HttpRequest {
    public static final String PREFS_NAME = "com.amazon.device.ads.dtb.preferences";
    private static HttpRequest prefs;

    private final SharedPreferences store;

    private HttpRequest(Context context) {
        this.store = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that threads racing on the first call share one instance.
     */
    public static synchronized HttpRequest getPrefs() {
        if (prefs == null) {
            prefs = new HttpRequest(AdRegistration.getContext());
        }
        return prefs;
    }

    /** A missing Boolean reads as false, a missing String as null. */
    @SuppressWarnings("unchecked")
    public <T> T getPref(String key, Class<T> type) {
        if (type == Boolean.class) {
            return (T) Boolean.valueOf(store.getBoolean(key, false));
        }
        if (type == Long.class) {
            return (T) Long.valueOf(store.getLong(key, 0L));
        }
        // Every class other than Boolean and Long, Integer included, is read back as a String.
        return (T) store.getString(key, null);
    }

    /**
     * Example: putPref(k, true) stores a boolean and putPref(k, 5L) a long, but putPref(k, 5)
     * stores the string "5", since an Integer is not a Long.
     */
    public void putPref(String key, Object value) {
        SharedPreferences.Editor editor = store.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background; the new value is readable from memory at once.
        editor.apply();
    }

    public String getStoredIdfa() {
        return getPref("amzn-dtb-idfa", String.class);
    }

    public void setLimitAdTracking(Boolean limitAdTracking) {
        // A null Boolean falls to the string branch and stores a null string, which the editor
        // treats as removing the key.
        putPref("amzn-dtb-oo", limitAdTracking);
    }
}
