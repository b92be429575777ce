package app.log;

import java.util.ArrayList;

/**
 * Forwards every log call to all planted trees.
 */
public final class Logger2 {

    public static final Tree[] EMPTY_TREES = new Tree[0];

    static {
        // allocated during class initialization but never stored
        new ArrayList<>();
    }

    /**
     * Volatile, so a newly assigned array is seen by every thread at once.
     */
    public static volatile Tree[] trees = EMPTY_TREES;

    /**
     * Forwards each call to every tree; while trees is EMPTY_TREES, calls do nothing.
     */
    public static final Tree TREE_OF_SONTS_PLANTER = new Tree() {

        @Override
        public void debug(String message, Object... args) {
            // The enhanced for reads trees once, so a reassignment during the loop does not affect
            // this call.
            for (Tree tree : trees) tree.debug(message, args);
        }

        @Override
        public void debug(Throwable track) {
            for (Tree tree : trees)
                tree.debug(track);
        }

        @Override
        public void debug(Throwable track, String message, Object... args) {
            for (Tree tree : trees)
                tree.debug(track, message, args);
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
        public void verbose(Throwable track) {
            for (Tree tree : trees) {
                tree.verbose(track);
            }
        }

        @Override
        public void verbose(Throwable track, String message, Object... args) {
            for (Tree tree : trees) {
                tree.verbose(track, message, args);
            }
        }
    };

    /**
     * Sets the tag for the current thread on every tree and returns the forwarding tree.
     */
    public static Tree tag(String tag) {
        // The tag is thread-local, so only the calling thread's tag changes on each tree.
        for (Tree tree : trees) {
            tree.tag.set(tag);
        }
        return TREE_OF_SONTS_PLANTER;
    }

    public abstract static class Tree {

        /**
         * Kept per thread so concurrent callers with different tags do not overwrite each other.
         */
        public final ThreadLocal<String> tag = new ThreadLocal<>();

        public abstract void debug(String message, Object... args);

        public abstract void debug(Throwable track);

        public abstract void debug(Throwable track, String message, Object... args);

        public abstract void info(String message, Object... args);

        public abstract void verbose(String message, Object... args);

        public abstract void verbose(Throwable track);

        public abstract void verbose(Throwable track, String message, Object... args);
    }
}
