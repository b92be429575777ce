/*
 * Receives inbox row taps as positions into the adapter's items.
 */
package app.message.inbox;

/** Row taps of the unified inbox. */
public interface InboxItemListener {
    void onItemClick(int position);

    void onItemLongClick(int position);
}
