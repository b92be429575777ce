/*
 * Contract for attaching an arbitrary object with bind and releasing it with unbind.
 */
package app.card;

public interface ActionCallback {
    void bind(Object object);
    void unbind();
}
