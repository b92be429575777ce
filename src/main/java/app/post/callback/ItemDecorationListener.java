/*
 * Callback to reset, select, remove, move or refresh decorated items.
 */
package app.post.callback;

public interface ItemDecorationListener extends BaseCallback{
    void reset();
    void select(int position);
    void remove(int move);
    void move(int move);
    void refresh();
}
