package app.webview;

/** The guard's session part (BuildUpdater). */
public interface Plugin {
}
