package unnamed;

import android.view.View;

import org.kin.ecosystem.appreciation.options.menu.ui.CloseType;
import org.kin.ecosystem.appreciation.options.menu.ui.GiftingView;

public final class GiftingClickListener implements View.OnClickListener {
    public final int $id$;
    public final Object $obj$;

    public GiftingClickListener(int i, Object obj) {
        this.$id$ = i;
        this.$obj$ = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.$id$;
        // For id 1, the view's tag must spell a GiftingView.ItemIndex constant name, or valueOf
        // throws.
        if (i == 0) {
            ((GiftingView) this.$obj$).eventsListener.onClose(CloseType.CLOSE_BUTTON);
        } else if (i == 1) {
            ((GiftingView) this.$obj$).eventsListener.onItemSelected(GiftingView.ItemIndex.valueOf(view.getTag().toString()));
        } else {
            // Any other id throws NullPointerException.
            throw null;
        }
    }
}
