/*
 * Row holder for a plain user entry that picks a theme-dependent default avatar, hides the
 * forum-name view, and forwards taps on the row or its follow button to the listener by adapter
 * position.
 */
package app.react.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R
import com.melvodex.base.view.FollowButton
import app.endless.ThemeUtils
import app.ids.ViewIds
import app.react.listener.ItemClickListener

class PersonViewHolder(itemView: View, listener: ItemClickListener?): RecyclerView.ViewHolder(itemView) {

    /**
     * Drawable id taken from the light or dark default avatar for the current theme, handed to the
     * avatar loader when ReactAdapter binds this row.
     */
    var defaultAvatar =  ThemeUtils.pickColorByTheme(itemView.context, R.drawable.default_avatar, R.drawable.default_avatar_dark)

    init {
        val forumNameView = itemView.findViewById<TextView>(ViewIds.person_item_forum_name)
        forumNameView.visibility = View.GONE
        // With a null listener, taps are accepted but nothing is called.
        itemView.setOnClickListener {
            val itemPosition = adapterPosition
            // adapterPosition is NO_POSITION while the row is being removed or is not yet bound,
            // so such taps are dropped instead of being sent with an invalid index.
            if (itemPosition != RecyclerView.NO_POSITION) {
                listener?.onItemClicked(itemPosition)
            }
        }
        itemView.findViewById<FollowButton>(ViewIds.person_item_follow).setOnClickListener {
            val itemPosition = adapterPosition
            if (itemPosition != RecyclerView.NO_POSITION) {
                listener?.onFollowClicked(itemPosition)
            }
        }
    }
}
