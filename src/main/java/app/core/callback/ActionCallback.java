/*
 * Rows pass their own item object to removeItem and call refresh to redraw the list.
 */
package app.core.callback;

/** What a list adapter lets its rows' actions do to it: drop an item, or redraw. */
public interface ActionCallback {
    void removeItem(Object item);

    void refresh();
}
