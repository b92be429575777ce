// Stand-in for the Piwik (Matomo) Android SDK (org.piwik.sdk, not on the registry): the parameters
// of one tracking request.
package org.piwik.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TrackMe {
    private final Map<String, String> values = new LinkedHashMap<>();

    public synchronized TrackMe set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return this;
    }

    public TrackMe set(QueryParams key, String value) {
        return set(key.toString(), value);
    }

    public TrackMe set(QueryParams key, int value) {
        return set(key.toString(), Integer.toString(value));
    }

    public synchronized String get(QueryParams key) {
        return values.get(key.toString());
    }

    public synchronized boolean has(QueryParams key) {
        return values.containsKey(key.toString());
    }

    public synchronized Map<String, String> toMap() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }
}
