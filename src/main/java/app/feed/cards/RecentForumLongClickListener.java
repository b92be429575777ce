/*
 * Opens a forum options dialog when a tile holding a MelvodexForum is long-pressed. The dialog is
 * anchored to the tile view and given the object held by holder.adapterRef. The tile's position
 * must be valid and the reference live; a long press on any other tile does nothing.
 */
package app.feed.cards;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.melvodex.base.model.MelvodexForum;

import app.subscribe.adapter.ForumOptionsDialog;

public class RecentForumLongClickListener implements View.OnLongClickListener{

   public final RecentForumAdapter.RecentForumHolder holder;
   public final CardViewHolder viewHolder;

   public RecentForumLongClickListener(RecentForumAdapter.RecentForumHolder holder, CardViewHolder viewHolder) {
      this.holder = holder;
      this.viewHolder = viewHolder;
   }

   @Override
   public boolean onLongClick(View v) {
      if (holder.adapterRef != null && holder.adapterRef.get() != null && viewHolder.getAdapterPosition() != -1 && holder.items.get(viewHolder.getAdapterPosition()) instanceof MelvodexForum) {
         try {
            // Building or showing the dialog can fail, for example when the context is not an
            // AccountEntryActivity; such exceptions are caught and ignored.
            DialogFragment dialog = ForumOptionsDialog.newInstance(viewHolder.itemView.getContext(), holder.items.get(viewHolder.getAdapterPosition()), 0,
                    holder.adapterRef.get(), viewHolder.itemView);

            dialog.show(((AccountEntryActivity)viewHolder.itemView.getContext()).getSupportFragmentManager(),
                    "recentforumviewholder-dialog");
         } catch (Exception e) {
         }
      }


      // Returning true consumes the long press even when no dialog appeared, so no ordinary click
      // follows it.
      return true;
   }
}
