/*
 * Carries one progress snapshot and, when run, reports it to the listener's callback as a
 * fraction.
 */
package app.network.request;

public class ProgressRunnable implements Runnable {
    public final long bytesWritten;
    public final long contentLength;
    public final ProgressListener listener;
    public ProgressRunnable(
            ProgressListener progressListener,
            long bytesWritten,
            long contentLength
    ) {
        this.listener = progressListener;
        this.bytesWritten = bytesWritten;
        this.contentLength = contentLength;
    }

    @Override public void run() {
        // Float division, so 512 of 2048 bytes reports 0.25.
        listener.callback.inProgress(bytesWritten*1.0f/contentLength);
    }
}
