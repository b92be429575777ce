/*
 * Lets each holder give up its share of a guard with a single call to release().
 */
package app.webview;

/**
 * What GuardProvider hands out: a shared guard that its holder gives back with release().
 */
public interface Feature2 {
    void release();
}
