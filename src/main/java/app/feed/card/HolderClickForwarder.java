/*
 * Forwards a click on a message row to the adapter's onClickListener. It does nothing if the
 * adapter has been collected or has no listener set.
 */
package app.feed.card;

import android.view.View;

public class HolderClickForwarder implements View.OnClickListener {
    public final FeedMessageViewHolder holder;

    public HolderClickForwarder(FeedMessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.adapterRef.get() == null) {
            return;
        }

        View.OnClickListener cb = holder.adapterRef.get().onClickListener;
        if (cb != null) {
            cb.onClick(v);
        }
    }
}
