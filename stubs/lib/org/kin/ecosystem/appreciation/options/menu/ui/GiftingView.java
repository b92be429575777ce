// Stand-in for the Kin appreciation (gifting) module (org.kin.ecosystem, not on the registry): the
// menu of gift amounts; ItemIndex names its entries.
package org.kin.ecosystem.appreciation.options.menu.ui;

public final class GiftingView {
    public enum ItemIndex {
        ITEM_ONE,
        ITEM_TWO,
        ITEM_THREE,
        ITEM_FOUR,
        ITEM_FIVE
    }

    /** Told when the menu is closed or an amount is picked. */
    public interface EventsListener {
        void onClose(CloseType closeType);

        void onItemSelected(ItemIndex itemIndex);
    }

    public EventsListener eventsListener;

    private GiftingView() {
    }
}
