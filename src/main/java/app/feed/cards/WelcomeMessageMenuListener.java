/*
 * Handles taps on the welcome card's more-action icon. Taps on an unbound holder are ignored. If
 * the host is a BaseActivity2 whose forum user is a logged-in admin or the owner, a popup offers
 * dismiss or edit. Every other case reports the more action straight to the listener. Both paths
 * report the same CardActionName and position, so the listener cannot tell them apart.
 */
package app.feed.cards;

import android.app.Activity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.melvodex.base.forum.ForumStatus;

import app.base.BaseActivity2;
import app.feed.card.CardActionListener;

public class WelcomeMessageMenuListener implements View.OnClickListener {

    public final WelcomeMessageHolder holder;
    public final View view;
    public final CardListener listener;

    public WelcomeMessageMenuListener(WelcomeMessageHolder holder, View view, CardListener listener) {
        this.holder = holder;
        this.view = view;
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // A holder that is being removed or not yet bound has no position, and it reports nothing.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
            return;
        if (view.getContext() instanceof BaseActivity2) {
            final ForumStatus forumStatus = ((BaseActivity2) view.getContext()).getForumStatus();
            // Admin rights count only while logged in, but owner status counts on its own. The
            // type check ignores case.
            if (forumStatus != null
                    && (("admin".equalsIgnoreCase(forumStatus.getUserType()) &&forumStatus.isLogin()) || forumStatus.melvodexForum.isOwner())) {
                PopupMenu popup = new PopupMenu(view.getContext(), holder.moreActionIcon);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.welcome_message_pop_up, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Dismiss reports the same action as the direct path, with the position
                        // read when the menu item is chosen.
                        switch (item.getItemId()){
                            case R.id.dismiss:
                                // The listener must be a CardActionListener, or
                                // this cast throws ClassCastException.
                                if (listener != null)
                                    ((CardActionListener) listener).onCardAction(CardActionName.ForumFeedWelcomeMessageCard_MoreAction, holder.getAdapterPosition());
                                break;

                            case R.id.edit_welcome_message:
                                // Opens group management for the current forum's id, which needs
                                // the view's context to be an Activity.
                                ManageGroupActivity.start((Activity) view.getContext(), forumStatus.getId());
                                break;
                        }
                        // Returning true marks every item as handled, including ids not matched
                        // above.
                        return true;
                    }
                });
                popup.show();//showing popup menu
                // The return keeps an admin tap from also reaching the direct dispatch below.
                return;
            }
        }

        // Reached when the context is not a BaseActivity2, the forum status is null, or the user
        // is neither admin nor owner.
        if (listener != null)
            ((CardActionListener) listener).onCardAction(CardActionName.ForumFeedWelcomeMessageCard_MoreAction, holder.getAdapterPosition());
    }

}
