/*
 * Card header holder for a forum group. It shows or hides the card and sets the card's title, and
 * optionally a forum icon, depending on the group's result code and data. The constructor fixes
 * the theme-dependent colours and the placeholder icon, and bindTrending does the work for each
 * item.
 */
package app.person.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;

import app.endless.AdHelper;
import app.feed.cards.ActionCallback;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.StringUtils;
import app.model.link.ForumGroup;
import app.util.ForumUtils;

import androidx.core.content.ContextCompat;

public class TrendingForumViewHolder extends RecyclerView.ViewHolder {
    public View topView;
    public ImageView iconView;
    public View titleContainer;
    public TextView titleView;
    public View moreActionIcon;
    public ActionCallback cardListener;
    public int placeholderIcon;

    public TrendingForumViewHolder(View view, final ActionCallback cardListener) {
        super(view);
        this.cardListener = cardListener;
        Context context = view.getContext();
        boolean isLightTheme = DeviceUtils.isLightTheme(context);

        iconView = view.findViewById(R.id.forum_icon);
        titleContainer = view.findViewById(R.id.feed_card_title);
        titleView = view.findViewById(R.id.google_trending_group_title);
        moreActionIcon = view.findViewById(R.id.google_trending_group_moreaction_icon);
        // The more-action icon is hidden for every row of this holder.
        moreActionIcon.setVisibility(View.GONE);

        // The title strip colour is chosen per theme: text_white for light and black_1c1c1f for
        // dark.
        if (isLightTheme) {
            titleContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.text_white));
        } else {
            titleContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.black_1c1c1f));
        }

        topView = view.findViewById(com.facebook.R.id.top);
        placeholderIcon = ColorUtils.pickResource(view.getContext(), R.drawable.melvodex_icon_gray, R.drawable.melvodex_icon_gray_dark);
        // A click reports only the adapter position, with no action name or payload, and only when
        // a callback was given.
        view.setOnClickListener(v -> {
            if (this.cardListener != null) {
                this.cardListener.onCardAction(null, null, getAdapterPosition());
            }
        });
    }

    public void bindTrending(ForumGroup forum, boolean topadData) {
        // The card is hidden when there are no items unless resultCode is 8, or when resultCode is
        // 2 and there is no message. Example: code 8 with no items is shown; code 2 with items but
        // an empty message is hidden.
        if ((ForumUtils.isCollectionEmpty(forum.getItems()) && 8 != forum.resultCode) || (forum.resultCode == 2 && StringUtils.isEmpty(forum.message))) {
            itemView.setVisibility(View.GONE);
            titleContainer.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
            // The card style depends on whether the group has items.
            AdHelper.applyCardStyle(itemView.getContext(), itemView, ForumUtils.isCollectionEmpty(forum.getItems()));
            AdHelper.applyCardStyle(itemView.getContext(), titleContainer, ForumUtils.isCollectionEmpty(forum.getItems()));
            iconView.setVisibility(View.GONE);
            // The icon and the forum title appear when resultCode is 3 or when topadData is set.
            // Otherwise the icon stays hidden and the title is the group's message.
            if (forum.resultCode == 3 || topadData) {
                iconView.setVisibility(View.VISIBLE);
                String iconUrl = forum.forum == null ? "" : forum.forum.getIconUrl();
                if (forum.forum != null) {
                    titleView.setText(forum.forum.getName());
                    ForumUtils.loadImage(iconUrl, iconView, placeholderIcon);
                } else {
                    titleView.setText("Melvodex");
                    ForumUtils.loadResourceImage(itemView.getContext(), R.drawable.melvodex_trending, placeholderIcon, iconView);
                }
            } else {
                titleView.setText(forum.message);
            }
        }
    }
}
