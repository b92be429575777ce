/*
 * Each put stores an Entry in the memory map and also passes it to ForumCookieStore.writeCache,
 * under a file named kv_ plus the key's MD5 in hex. On a memory miss, get loads that file and
 * keeps the result in memory. Expiry is checked only when reading: an entry whose age reaches
 * saveForTime is dropped from both places. All reads and writes are synchronized on the one shared
 * instance, so the map and the files change together. If the entry cannot be serialized,
 * writeCache returns false and the value lives only in memory.
 */
package app.cache;

import android.content.Context;

import com.melvodex.base.cache.file.BaseCacheObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-value cache of lists and models: kept in memory and, when the value is serializable, on
 * disk in ForumCookieStore's folder. put takes the lifetime in seconds; -1 keeps it for ever.
 */
public class CacheManager {

    private static CacheManager instance;

    public final Context context;
    public final Map<String, Entry> memory = new HashMap<>();

    /** A cached value with its write time and lifetime. */
    public static class Entry extends BaseCacheObject {
        public static final long serialVersionUID = 1L;
        public Object value;
    }

    public CacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public synchronized void put(String key, Object value, long seconds) {
        if (key == null) return;
        Entry entry = new Entry();
        entry.value = value;
        entry.writeTime = System.currentTimeMillis();
        // Any negative lifetime means the entry never expires. For example, put(k, v, 60) stores
        // saveForTime 60000 ms. put(k, v, -1) sets isForever, so its saveForTime of -1000 is never
        // checked.
        entry.isForever = seconds < 0;
        entry.saveForTime = seconds * 1000L;
        memory.put(key, entry);
        ForumCookieStore.writeCache(file(key), entry);
    }

    /** The value, or null when there is none or it has expired. */
    public synchronized Object get(String key) {
        if (key == null) return null;
        Entry entry = memory.get(key);
        if (entry == null) {
            Object stored = ForumCookieStore.readCache(file(key));
            if (!(stored instanceof Entry)) return null;
            entry = (Entry) stored;
            memory.put(key, entry);
        }
        // The age limit is inclusive: an entry written at t with saveForTime 60000 is already gone
        // for a get at t + 60000.
        if (!entry.isForever && System.currentTimeMillis() - entry.writeTime >= entry.saveForTime) {
            remove(key);
            return null;
        }
        return entry.value;
    }

    public void putString(String key, String value) {
        put(key, value, -1);
    }

    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized void remove(String key) {
        if (key == null) return;
        memory.remove(key);
        ForumCookieStore.remove(file(key));
    }

    String file(String key) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // The %032x format zero-pads, so the name is always 32 hex digits, even when the
            // digest starts with zero bytes.
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = String.valueOf(key.hashCode());
        }
        return ForumCookieStore.rootFile(context, "kv_" + name + ".cache");
    }
}
