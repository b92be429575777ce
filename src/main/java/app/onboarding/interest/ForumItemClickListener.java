/*
 * Forwards a tap on a forum card to the holder's listener as a forum item click, carrying the
 * forum and position 0.
 */
package app.onboarding.interest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.model.MelvodexForum;

public class ForumItemClickListener implements View.OnClickListener {
    
    public final InterestViewHolder.ForumCardViewHolder holder;
    public final MelvodexForum forum;

    public ForumItemClickListener(InterestViewHolder.ForumCardViewHolder holder, MelvodexForum forum) {
        this.holder = holder;
        this.forum = forum;
    }

    @Override
    public void onClick(View v) {
        // A holder that has been removed or not yet laid out reports NO_POSITION. Such taps are
        // dropped, as are taps when no listener is set.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        
        if (holder.listener != null) {
            holder.listener.onItemClick(OnboardingClickName.Interest_Forum_Item_Click, forum, 0);
        }
    }
}
