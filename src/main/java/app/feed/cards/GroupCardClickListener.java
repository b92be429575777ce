/*
 * Routes a tap on one tile of a nested group list to the card's ActionCallback. The tile's own
 * position indexes holder.items to choose the action. The position reported through
 * holder.adapterRef is passed on as the card position. Forum tiles are tracked before dispatch,
 * and two marker strings trigger the add-more and 30-more actions.
 */
package app.feed.cards;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

public class GroupCardClickListener implements View.OnClickListener{

   public final RecentForumAdapter.RecentForumHolder holder;
   public final CardViewHolder viewHolder;

   public GroupCardClickListener(RecentForumAdapter.RecentForumHolder holder, CardViewHolder viewHolder) {
      this.holder = holder;
      this.viewHolder = viewHolder;
   }

   @Override
   public void onClick(View v) {
      // -1 means the tile is no longer bound to a position, so the tap is dropped.
      if (!(viewHolder.getAdapterPosition() == -1)) {
         // Every callback below needs the outer position, so a cleared or unpositioned reference
         // also drops the tap.
         if (holder.adapterRef == null || holder.adapterRef.get() == null || holder.adapterRef.get().getAdapterPosition() == -1) {
            return;
         }
         if (holder.items.get(viewHolder.getAdapterPosition()) instanceof MelvodexForum) {
            MelvodexTracker.getInstance().trackEventField("Group", "Type", "Cell");
            holder.callback.onAction(CardActionName.TrendingCard_Group_Card_Open_MelvodexForum,
                    holder.items.get(viewHolder.getAdapterPosition()),holder.adapterRef.get().getAdapterPosition());
         } else if ("add_more".equals(holder.items.get(viewHolder.getAdapterPosition()))) {
            // Marker strings carry no data, so null is passed as the payload; an item of any other
            // type is ignored.
            holder.callback.onAction(CardActionName.TrendingCard_Group_Card_Add_More,null,holder.adapterRef.get().getAdapterPosition());
         } else if ("num_30_more".equals(holder.items.get(viewHolder.getAdapterPosition()))) {
            holder.callback.onAction(CardActionName.TrendingCard_Group_Card_NUM_30_More,null,holder.adapterRef.get().getAdapterPosition());
         }
      }
   }
}
