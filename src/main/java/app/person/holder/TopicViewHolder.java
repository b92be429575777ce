/*
 * Topic row for search results that reuses the feed's topic card, adds a themed background and
 * switches the card elevation on or off at each bind.
 */
package app.person.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.postlib.model.Topic;

import app.endless.ItemClickListener;
import app.feed.cards.TopicCardViewHolder;
import app.feed.cards.item.TopicCardItem;
import app.core.ColorUtils;

public class TopicViewHolder extends TopicCardViewHolder {

    public final float shadowSize;

    public TopicViewHolder(View view, final ItemClickListener itemClickListener) {
        // The parent gets no card listener, so clicks go only to the item listener below.
        super(view, null);
        this.shadowSize = view.getContext().getResources().getDimension(R.dimen.card_shadow_size);
        view.setBackgroundColor(ColorUtils.resolveColor(view.getContext(), R.color.text_white, R.color.black_1c1c1f));
        if (itemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on a holder without an adapter position are dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    public void bind(Topic topic, boolean withShadow) {
        super.bindTopic(new TopicCardItem(topic), null);
        if (withShadow) {
            // Elevation is written only when it differs. It is reset to 0 when the shadow is off,
            // because a recycled view keeps its old value.
            if (itemView.getElevation() != shadowSize) {
                itemView.setElevation(shadowSize);
            }
        } else {
            if (itemView.getElevation() != 0f) {
                itemView.setElevation(0f);
            }
        }
    }
}
