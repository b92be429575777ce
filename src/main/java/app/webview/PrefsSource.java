package app.webview;

/** A store of the guard's persisted preferences. */
public interface PrefsSource {
}
