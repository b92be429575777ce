/*
 * Click handler for a GiftingView: action 0 reports a close-button close and action 1 reports the
 * tapped item, both through its eventsListener.
 */
package unnamed;

import android.view.View;

import org.kin.ecosystem.appreciation.options.menu.ui.CloseType;
import org.kin.ecosystem.appreciation.options.menu.ui.GiftingView;

public final class GiftingClickListener implements View.OnClickListener {
    public final int action;
    public final Object giftingView;

    public GiftingClickListener(int action, Object giftingView) {
        this.action = action;
        this.giftingView = giftingView;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        // Action 1 needs a view tag whose text names an ItemIndex constant exactly, else valueOf
        // throws IllegalArgumentException.
        if (action == 0) {
            ((GiftingView) this.giftingView).eventsListener.onClose(CloseType.CLOSE_BUTTON);
        } else if (action == 1) {
            ((GiftingView) this.giftingView).eventsListener.onItemSelected(GiftingView.ItemIndex.valueOf(view.getTag().toString()));
        } else {
            // Any action besides 0 and 1 throws a NullPointerException.
            throw null;
        }
    }
}
