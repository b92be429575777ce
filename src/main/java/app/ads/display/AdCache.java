/*
 * Holds a synchronized map from string keys to cached ad entries (tag, value, timestamp);
 * InstanceHolder creates one shared instance on first access.
 */
package app.ads.display;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdCache {

  public static class InstanceHolder {
    public static final AdCache instance = new AdCache();
  }

  public final Map<String, CachedAdEntry> entries;

  public AdCache() {
    entries = Collections.synchronizedMap(new HashMap<String, CachedAdEntry>());
  }

  public static class CachedAdEntry {
    public String key;
    public String tag;
    public String value;
    public Long timestamp;
  }

}
