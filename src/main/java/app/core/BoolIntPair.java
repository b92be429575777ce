/*
 * Mutable pair of a boolean flag and an int count, both public.
 */
package app.core;

public class BoolIntPair {
    public boolean enabled;
    public int count;

    public BoolIntPair(boolean enabled, int count) {
        this.enabled = enabled;
        this.count = count;
    }
}
