/*
 * Fans logging out to a replaceable array of Tree instances: callers use FORWARDING_TREE directly,
 * or tag(), which first stores a per-thread tag on each current tree. Each forwarding method loops
 * over trees and calls the same overload with the same arguments, so the array held at the moment
 * of the call decides who receives it.
 */
package app.log;

import java.util.ArrayList;

/**
 * Forwards every log call to all planted trees.
 */
public final class Logger2 {

    /**
     * Shared zero-length array; while trees holds it, every forwarding call does nothing.
     */
    public static final Tree[] EMPTY_TREES = new Tree[0];

    static {
        // allocated during class initialization but never stored
        new ArrayList<>();
    }

    /**
     * Volatile so a replaced array is seen by other threads; each for-each loop reads the field
     * once, so swapping the array mid-loop does not change that loop.
     */
    public static volatile Tree[] trees = EMPTY_TREES;

    public static final Tree FORWARDING_TREE = new Tree() {

        @Override
        public void debug(String message, Object... args) {
            for (Tree tree : trees) tree.debug(message, args);
        }

        @Override
        public void debug(Throwable throwable) {
            for (Tree tree : trees)
                tree.debug(throwable);
        }

        @Override
        public void debug(Throwable throwable, String message, Object... args) {
            for (Tree tree : trees)
                tree.debug(throwable, message, args);
        }

        @Override
        public void info(String message, Object... args) {
            for (Tree tree : trees)
                tree.info(message, args);
        }

        @Override
        public void verbose(String message, Object... args) {
            for (Tree tree : trees)
                tree.verbose(message, args);
        }

        @Override
        public void verbose(Throwable throwable) {
            for (Tree tree : trees) {
                tree.verbose(throwable);
            }
        }

        @Override
        public void verbose(Throwable throwable, String message, Object... args) {
            for (Tree tree : trees) {
                tree.verbose(throwable, message, args);
            }
        }
    };

    /**
     * Sets the tag for the current thread on every tree and returns the forwarding tree.
     */
    public static Tree tag(String tag) {
        // Only trees in the array at this moment get the tag, and only for the calling thread;
        // FORWARDING_TREE's own tag is never set here.
        for (Tree tree : trees) {
            tree.tag.set(tag);
        }
        return FORWARDING_TREE;
    }

    public abstract static class Tree {

        public final ThreadLocal<String> tag = new ThreadLocal<>();

        public abstract void debug(String message, Object... args);

        public abstract void debug(Throwable throwable);

        public abstract void debug(Throwable throwable, String message, Object... args);

        public abstract void info(String message, Object... args);

        public abstract void verbose(String message, Object... args);

        public abstract void verbose(Throwable throwable);

        public abstract void verbose(Throwable throwable, String message, Object... args);
    }
}
