/*
 * Keeps, for each hooked method, the set of callbacks added with hook and taken off with unhook.
 * Both methods are synchronized on the class, so the shared map is only changed under that lock.
 */
package app.runtime.hook;

import java.lang.reflect.Member;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Registry of the callbacks hooked on each method, kept in priority order. This build has no
 * native method-patching runtime, so the hooked methods themselves run unchanged.
 */
public final class Hooker
{
    /**
     * A TreeSet relies on Callback's ordering, so two callbacks that compare equal count as one,
     * and the second add has no effect.
     */
    public static final Map<Member, TreeSet<Callback>> hooked = new HashMap<>();

    public static synchronized Callback.Unhook hook(Member method, Callback callback)
    {
        TreeSet<Callback> callbacks = hooked.get(method);
        if (callbacks == null) {
            callbacks = new TreeSet<>();
            hooked.put(method, callbacks);
        }
        callbacks.add(callback);
        // An Unhook is returned even when the callback was already present.
        return callback.new Unhook(method);
    }

    public static synchronized void unhook(Member method, Callback callback)
    {
        TreeSet<Callback> callbacks = hooked.get(method);
        if (callbacks != null) {
            callbacks.remove(callback);
            // An emptied set is removed from the map; the next hook on that method creates a fresh
            // set.
            if (callbacks.isEmpty()) {
                hooked.remove(method);
            }
        }
    }
}
