/*
 * Items with a numeric list order and a key that identifies them.
 */
package app.model.link;

public interface OrderedItem {
    long getListOrder();
    void setListOrder(long order);
    String getOrderKey();
}
