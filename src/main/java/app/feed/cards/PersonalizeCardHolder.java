/*
 * Holds a fixed card that invites the user to personalize the feed. The constructor sets every
 * text and the icon once, so binding needs no data. isForumFeed picks between the forum-feed and
 * main-feed variants of each action name. The more-action icon reports through cardListener. The
 * personalize button goes through AdHelper.dispatchCardAction with the separate
 * CardActionListener.
 */
package app.feed.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.endless.AdHelper;
import app.feed.card.CardActionListener;

public class PersonalizeCardHolder extends RecyclerView.ViewHolder {
    
    public TextView titleView;
    public ImageView iconView;
    public TextView descriptionView;
    public TextView personalizeButton;
    public ImageView moreActionIcon;
    
    public PersonalizeCardHolder(View base, boolean isForumFeed, CardActionListener listener, CardListener cardListener) {
        super(base);
        moreActionIcon = base.findViewById(R.id.google_trending_group_moreaction_icon);
        personalizeButton = base.findViewById(R.id.feed_confirm_card_button);
        titleView = base.findViewById(R.id.google_trending_group_title);
        descriptionView = base.findViewById(R.id.feed_confirm_card_text);
        iconView = base.findViewById(R.id.feed_confirm_card_icon);
        
        titleView.setText(R.string.customize_title);
        descriptionView.setText(R.string.customize_description);
        iconView.setImageResource(R.drawable.feed_card_icon_tid_personalize);
        personalizeButton.setText(R.string.personalize_melvodex);
        
        // The more-action icon is forced visible here, whatever the layout's default.
        moreActionIcon.setVisibility(View.VISIBLE);
        moreActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click is ignored when no cardListener was given. When one is given it must
                // also implement CardActionListener, or the cast throws ClassCastException.
                final CardListener callbackRef = cardListener;
                if (callbackRef == null) return;
                // Both branches pass the row's current adapter position, which is
                // RecyclerView.NO_POSITION if the card is tapped while it is being removed.
                if (isForumFeed) {
                    ((CardActionListener)callbackRef).onCardAction(CardActionName.ForumFeedPersonalizeMelvodexCard_MoreAction, getAdapterPosition());
                } else {
                    ((CardActionListener)callbackRef).onCardAction(CardActionName.FeedPersonalizeMelvodexCard_MoreAction, getAdapterPosition());
                }
            }
        });
        
        personalizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is passed on as given, with no null check here, together with the
                // position and the chosen action name.
                if (isForumFeed) {
                    AdHelper.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedPersonalizeMelvodexCard_PersonalizeAction);
                } else {
                    AdHelper.dispatchCardAction(listener, getAdapterPosition(), CardActionName.FeedPersonalizeMelvodexCard_PersonalizeAction);
                }
            }
        });
    }
}
