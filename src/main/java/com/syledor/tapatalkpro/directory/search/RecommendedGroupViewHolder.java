/*
 * Binds a forum into a ForumCardView and styles the card once, at construction, for the screen it
 * appears on. The GroupChannel given to the constructor sets the elevation, whether the follow
 * button is hidden or wired to the listener, the custom card style and which padding strips show.
 * After that, bind only hands forums to the card.
 */
package com.syledor.tapatalkpro.directory.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.ForumCardView;
import com.melvodex.base.view.TkDividerView;

import app.person.holder.RecommendedGroupClickListener;
import app.person.holder.RecommendedGroupItemClickListener;
import app.endless.ItemClickListener;
import app.core.DeviceUtils;

public class RecommendedGroupViewHolder extends RecyclerView.ViewHolder {

    public ForumCardView forumCard;

    /**
     * Each channel carries a distinct number from -3 to 4. equals(GroupChannel) overloads rather
     * than overrides Object.equals; it compares those numbers and returns false for null.
     */
    public enum GroupChannel {
        TK_EXPLORE_FOLLOWING(-3),
        TK_EXPLORE_GROUP(-2),
        TK_CATEGORY(-1),
        TK_SEARCH_FOLLOWING(0),
        TK_SEARCH_GROUP(1),
        PROFILE(2),
        THREAD_FOLLOW_FORUM_TIP(3),
        BLOG_FOLLOW_FORUM_TIP(4);

        public int value;
        GroupChannel(int value) {
            this.value = value;
        }
        public boolean equals(GroupChannel o) {
            return o != null && getValue() == o.getValue();
        }
        public int getValue() {
            return value;
        }
    }


    /**
     * An item that is not a MelvodexForum leaves the card as it was.
     */
    public void bind(Object item) {
        if (item instanceof MelvodexForum) {
            forumCard.bindForum((MelvodexForum) item);
        }
    }

    public RecommendedGroupViewHolder(View itemView, ItemClickListener listener,
                                      GroupChannel channel) {
        super(itemView);
        forumCard = itemView.findViewById(R.id.group);
        // The five channels valued -3 to 1 get elevation on the item view and count as grid;
        // PROFILE, the two tip channels and a null channel do not.
        boolean isGrid = false;
        if (channel != null) {
            switch (channel) {
                case TK_EXPLORE_FOLLOWING:
                case TK_EXPLORE_GROUP:
                case TK_CATEGORY:
                case TK_SEARCH_FOLLOWING:
                case TK_SEARCH_GROUP:
                    itemView.setElevation(itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
                    isGrid = true;
                    break;
                default:
                    break;
            }
        }

        // Without a listener nothing is clickable and the follow button keeps its layout
        // visibility. With one, grid channels hide the button and all other channels send follow
        // taps to the listener.
        if (listener != null) {
            if (isGrid) {
                forumCard.followButton.setVisibility(View.GONE);
            } else {
                forumCard.setOnClickListenerForFollowButton(new RecommendedGroupClickListener(this, listener));
            }
            itemView.setOnClickListener(new RecommendedGroupItemClickListener(this, listener));
        }

        if (GroupChannel.TK_SEARCH_GROUP.equals(channel) || GroupChannel.TK_EXPLORE_GROUP.equals(channel)) {
            itemView.setElevation(itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
        }
        // These two channels raise the inner forum card rather than the item view.
        if (GroupChannel.PROFILE.equals(channel) || GroupChannel.TK_CATEGORY.equals(channel)) {
            forumCard.setElevation(itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
        }

        // 设置item布局宽高
        if (itemView.getLayoutParams() != null) {
            // Forces full width and content height whether or not the parent supplied layout
            // params.
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // 处理padding情况
        View paddingTop = itemView.findViewById(R.id.padding_top);
        View paddingBottom = itemView.findViewById(R.id.padding_bottom);
        View paddingBottomLine = itemView.findViewById(R.id.padding_bottom_line);
        // The three padding strips take a light or dark background to match the theme; their
        // visibility comes from the layout unless a channel sets it below.
        if (DeviceUtils.isLightTheme(itemView.getContext())) {
            paddingTop.setBackgroundResource(R.color.background_gray_l);
            paddingBottom.setBackgroundResource(R.color.background_gray_l);
            paddingBottomLine.setBackgroundResource(R.color.background_gray_l);
        } else {
            paddingTop.setBackgroundResource(R.color.dark_bg_color);
            paddingBottom.setBackgroundResource(R.color.dark_bg_color);
            paddingBottomLine.setBackgroundResource(R.color.dark_bg_color);
        }
        // The blog tip shows both top and bottom strips. For PROFILE, the bottom strip shown here
        // is hidden again further down, which leaves only the top strip.
        if (GroupChannel.BLOG_FOLLOW_FORUM_TIP.equals(channel)) {
            paddingTop.setVisibility(View.VISIBLE);
            paddingBottom.setVisibility(View.VISIBLE);
        } else if(GroupChannel.PROFILE.equals(channel)) {
            paddingBottom.setVisibility(View.VISIBLE);
        }
        if (channel.equals(GroupChannel.TK_CATEGORY) || channel.equals(GroupChannel.PROFILE)
                || channel.equals(GroupChannel.TK_SEARCH_GROUP)) {
            forumCard.markCustomStyle();
        }
        if (channel.equals(GroupChannel.PROFILE)) {
            // For PROFILE the top strip is a TkDividerView, and it is given white as its light
            // color and the dark background as its dark color.
            TkDividerView dividerView = (TkDividerView) paddingTop;
            dividerView.lightColor = ContextCompat.getColor(dividerView.context, R.color.all_white);
            dividerView.darkColor = ContextCompat.getColor(dividerView.context, R.color.dark_bg_color);
            if (DeviceUtils.isLightTheme(itemView.getContext())) {
                // The whole item matches the divider: white in the light theme and the dark
                // background otherwise.
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.all_white));
            } else {
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.dark_bg_color));
            }
            paddingTop.setVisibility(View.VISIBLE);
            paddingBottom.setVisibility(View.GONE);
            paddingBottomLine.setVisibility(View.GONE);
        }
    }
}
