/*
 * Holds one upload's mutable state, whose options object carries the single flag that decides
 * whether progress events are sent.
 */
package app.main.tools.upload;

/**
 * One upload task: its state carries the options that say whether progress events are emitted.
 */
public class UploadTask {

    public final State state = new State();

    public static class State {
        public final Options options = new Options();
    }

    public static class Options {
        /**
         * False by default, so a new task sends no progress events unless a caller sets it.
         */
        public boolean reportProgress;
    }

    /** The progress event emitted while a reporting upload runs. */
    public static class Progress {
    }
}
