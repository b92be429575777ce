/*
 * Looks up the card's four child views once, when the holder is created, so the adapter can fill
 * them for each position without searching again.
 */
package app.main.forum.feed.card.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.view.ForumCardView;

import app.feed.card.CardActionListener;

/** Holder of a followed-forum card: icon, name, description and the forum's follow card. */
public class FollowsForumHolder extends RecyclerView.ViewHolder {
    public Context context;
    public ImageView iconView;
    public TextView nameView;
    public TextView descriptionView;
    public ForumCardView followView;

    public FollowsForumHolder(View itemView, CardActionListener listener) {
        super(itemView);
        // findViewById gives null for an id missing from the inflated layout, so the layout must
        // contain all four ids.
        context = itemView.getContext();
        iconView = itemView.findViewById(R.id.feedcard_followsforum_view_usericon);
        nameView = itemView.findViewById(R.id.feedcard_followsforum_view_username);
        // The description is shown in the view whose id ends in _view_time.
        descriptionView = itemView.findViewById(R.id.feedcard_followsforum_view_time);
        followView = itemView.findViewById(R.id.feedcard_followsforum_view_forumcard);
    }
}
