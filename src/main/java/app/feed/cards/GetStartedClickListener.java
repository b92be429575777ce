/*
 * Click listener that reports the get-started action, with no data and the current position from
 * the given RecentForumAdapter, when that object has an actionHandler.
 */
package app.feed.cards;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public class GetStartedClickListener implements View.OnClickListener{
  public final RecentForumAdapter holder;

  public GetStartedClickListener(RecentForumAdapter holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    if (holder.actionHandler != null) {
      holder.actionHandler.onAction(CardActionName.TrendingCard_Group_Card_Get_Started, null, holder.getAdapterPosition());
    }
  }
}
