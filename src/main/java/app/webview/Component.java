/*
 * A context that can be shut down; SdkContext implements close() by stopping its scheduler.
 */
package app.webview;

/** The guard's SDK context: owns the session, the remote settings and the hook helpers. */
public interface Component {
    void close();
}
