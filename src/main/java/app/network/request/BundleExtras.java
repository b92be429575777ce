/*
 * Adapts an Android Bundle, taken directly or from an Intent's extras, to the
 * ListUtils.ConfigReader lookups. Each typed getter first checks that the bundle exists and holds
 * the key. It then hands the raw value to a ListUtils conversion, falling back to the caller's
 * default when the key is absent or anything throws. A null bundle is allowed and simply makes
 * every lookup miss.
 */
package app.network.request;

import android.content.Intent;
import android.os.Bundle;

import app.core.ListUtils;

/**
 * Thin wrapper for Bundle access.
 *
 */
public class BundleExtras implements ListUtils.ConfigReader {
    public static final Integer DEFAULT_INT = 0;
    public static final Boolean DEFAULT_BOOLEAN = false;
    public static final Float DEFAULT_FLOAT = 0f;
    public static final Double DEFAULT_DOUBLE = 0d;

    /**
     * Null when the Intent was null or a null Bundle was passed; every accessor tests for that
     * before touching it.
     */
    public Bundle extras = null;

    /**
     * Constructs a BundleExtras wrapper of the given Intent's Extras.
     *
     * @param i the intent extras to decorate
     */
    public BundleExtras(Intent i) {
        if (i != null) {
            this.extras = i.getExtras();
        } else {
            this.extras = null;
        }
    }

    public BundleExtras(Bundle b) {
        this.extras = b;
    }

    @Override
    public Object getObject(String key) {
        // Returns null both for a missing key and for a key stored with a null value, so callers
        // can't tell these apart; hasKey answers that.
        if (extras == null || !extras.containsKey(key)) {
            return null;
        }
        return extras.get(key);
    }

    @Override
    public boolean hasKey(String key) {
        if (extras == null) {
            return false;
        }
        return extras.containsKey(key);
    }

    @Override
    public Integer getInt(String key) {
        return getInt(key, DEFAULT_INT);
    }

    @Override
    public Integer getInt(String key, Integer defaultValue) {
        try {
            // A missing key returns the default unconverted, while a present key goes through
            // ListUtils.asInteger, which also receives the default. Any exception from the lookup
            // or conversion yields the default too, so getInt("page") on a null bundle returns 0.
            boolean defaultNeeded = extras == null || !extras.containsKey(key);
            return defaultNeeded ? defaultValue : ListUtils.asInteger(extras.get(key),
                    defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public String getString(String key) {
        // Missing string keys default to the empty string rather than null.
        return getString(key, "");
    }

    @Override
    public String getString(String key, String defaultValue) {
        try {
            boolean defaultNeeded = extras == null || !extras.containsKey(key);
            return defaultNeeded ? defaultValue : ListUtils.asString(extras.get(key), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public Boolean getBoolean(String key) {
        return getBoolean(key, DEFAULT_BOOLEAN);

    }

    @Override
    public Boolean getBoolean(String key, Boolean defaultValue) {
        try {
            boolean defaultNeeded = extras == null || !extras.containsKey(key);
            return defaultNeeded ? defaultValue : ListUtils.asBoolean(extras.get(key),
                    defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
