package app.webview;

/** Settings for the guard's HTTP fetcher. */
public class Options {
    /** Connect and read timeout in milliseconds. */
    public int timeoutMillis = 30000;
}
