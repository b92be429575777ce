/*
 * Empty marker type extended by the post callback interfaces.
 */
package app.post.callback;

public interface BaseCallback {
}
