/*
 * Callback contract for list rows: item action, long click and two click callbacks, each by row
 * position.
 */
package app.notification.tab;

public interface ItemActionListener {
    void onItemAction(int position, int action);
    void onItemLongClick(int position);
    void onItemClick(int position);
    void onItemClicked(int position);
}
