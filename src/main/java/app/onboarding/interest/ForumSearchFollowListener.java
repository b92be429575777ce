/*
 * Toggles the follow state of a forum shown in a nested forum row and reports it as a
 * follow-button click.
 */
package app.onboarding.interest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.model.MelvodexForum;

public class ForumSearchFollowListener implements View.OnClickListener {
    
    public final InterestViewHolder.ForumCardViewHolder holder;
    public final MelvodexForum forum;

    public ForumSearchFollowListener(InterestViewHolder.ForumCardViewHolder holder, MelvodexForum forum) {
        this.holder = holder;
        this.forum = forum;
    }

    @Override
    public void onClick(View v) {
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        
        // The flag is flipped and the card redrawn before the callback runs, so the listener sees
        // the new favorite state. This is the reverse of the search-list follow listener. Nothing
        // changes when no listener is set.
        if (holder.listener != null) {
            forum.setFavorite(!forum.isFavorite());
            holder.forumCard.setFollowingForUI(forum.isFavorite());
            holder.listener.onItemClick(OnboardingClickName.Interest_Follow_Btn_Click, forum, 0);
        }
    }
}
