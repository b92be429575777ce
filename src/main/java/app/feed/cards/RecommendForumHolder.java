/*
 * Holds one recommended forum card and reports two kinds of click to the ActionCallback, a
 * follow-button tap and a whole-card tap, each with the current forum and position.
 */
package app.feed.cards;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.ForumCardView;

public class RecommendForumHolder extends RecyclerView.ViewHolder {
  public ForumCardView forumCard;
  /**
   * The constructor does not set this field, so the binding code must assign it. Both click
   * handlers send whatever value it holds at click time.
   */
  public MelvodexForum forum;

  public RecommendForumHolder(View itemView, final ActionCallback callback) {
    super(itemView);
    forumCard = itemView.findViewById(R.id.forum_layout);
    forumCard.setOnClickListenerForFollowButton(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callback.onCardAction(CardActionName.TrendingCard_Feed_Recommend_Forum_NestedButton_Click, forum, getAdapterPosition());
      }
    });

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callback.onCardAction(CardActionName.TrendingCard_Feed_Recommend_Forum_NestedItem_Click, forum, getAdapterPosition());
      }
    });

    forumCard.markCustomStyle();
  }
}
