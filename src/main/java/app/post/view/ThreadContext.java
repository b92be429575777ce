/*
 * Class with no fields or methods.
 */
package app.post.view;

public class ThreadContext {
}
