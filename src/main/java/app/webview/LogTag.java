/*
 * Holds one immutable string tag, set once at construction.
 */
package app.webview;

public class LogTag
{
    public final String tag;

    public LogTag(final String tag) {
        this.tag = tag;
    }
}
