/*
 * Sends the gallery item click to the callback with the holder's view model and adapter position.
 */
package app.feed.cards;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public class GalleryItemClickListener implements View.OnClickListener {

    public final FeedGalleryHolder holder;
    public final ActionCallback callback;

    public GalleryItemClickListener(FeedGalleryHolder holder, ActionCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }


    @Override
    public void onClick(View view) {
        // Both values are read at click time, so they reflect the model from the holder's latest
        // bind.
        callback.onCardAction(CardActionName.TrendingCard_Feed_ForumFeed_Gallery_NestedItem_Click,holder.viewModel, holder.getAdapterPosition());
    }
}
