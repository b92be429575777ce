/*
 * Sets up the welcome message card header. It shows a fixed welcome title, gives the title row a
 * minimum height and attaches the more-action menu listener. The container is kept for binding
 * code to fill with the message body.
 */
package app.feed.cards;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import app.forum.data.WelcomeMessageData;
import app.util.ForumUtils;

public class WelcomeMessageHolder extends RecyclerView.ViewHolder {

    public WelcomeMessageData item;
    public View titleView;
    public FrameLayout container;
    public View moreActionIcon;
    public RelativeLayout titleLayout;

    public WelcomeMessageHolder(View itemView, CardListener listener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.feed_card_title);
        moreActionIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        container = (FrameLayout) itemView.findViewById(R.id.container);

        // The same view as titleView, cast to RelativeLayout so its minimum height can be set.
        titleLayout = itemView.findViewById(R.id.feed_card_title);
        titleLayout.setMinimumHeight(ForumUtils.getDimensionPixelOffset(itemView.getContext(), R.dimen.card_title_without_avatar_min_height));

        TextView title = itemView.findViewById(R.id.google_trending_group_title);

        title.setText(R.string.welcome_message);

        // The listener gets this holder to read the adapter position at click time, and the item
        // view for its context.
        moreActionIcon.setOnClickListener(new WelcomeMessageMenuListener(this, itemView, listener));
    }
}
