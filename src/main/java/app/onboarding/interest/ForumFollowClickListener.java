/*
 * Handles the follow button on a forum card in the onboarding search list. It reports the click,
 * then flips the forum's favorite flag and redraws the card to match.
 */
package app.onboarding.interest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.model.MelvodexForum;

public class ForumFollowClickListener implements View.OnClickListener {
    
    public final InterestViewHolder holder;
    public final MelvodexForum forum;

    public ForumFollowClickListener(InterestViewHolder holder, MelvodexForum forum) {
        this.holder = holder;
        this.forum = forum;
    }

    @Override
    public void onClick(View v) {
        // A holder with no adapter position, or one with no listener, ignores the click, and the
        // flag is not flipped. The listener is called before the toggle, so it sees the forum's
        // previous favorite state.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && holder.clickListener != null) {
            holder.clickListener.onItemClick(OnboardingClickName.Interest_Follow_Btn_Click, forum, 0);
            forum.setFavorite(!forum.isFavorite());
            holder.forumCard.setFollowingForUI(forum.isFavorite());
        }
    }
}
