// Stand-in for the Kin appreciation (gifting) module (org.kin.ecosystem, not on the registry):
// how the gifting menu was closed.
package org.kin.ecosystem.appreciation.options.menu.ui;

public enum CloseType {
    CLOSE_BUTTON,
    BACK_BUTTON,
    TOUCH_OUTSIDE,
    ITEM_SELECTED
}
