/*
 * Callback that selects an item, given a move value.
 */
package app.post.callback;

public interface DataSourceListener extends BaseCallback{
    void selectItem(int move);
}
