/*
 * Binds one person row of a RecyclerView. The constructor wires the row and follow-button taps
 * once, and bind fills the avatar, name, badges, forum name and follow button for each user. The
 * three flags are read only inside bind, so a change takes effect on the row's next bind. A follow
 * tap goes to followListener when one is given, and otherwise to the item listener with the row's
 * position.
 */
package app.feed.person

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.endless.ThemeUtils
import app.react.listener.ItemClickListener
import app.util.ForumUtils
import com.boiseriders.R
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.view.TKAvatarImageView

/**
 * A person row (layout_person_item): avatar, name, badges, and optionally the forum name and a
 * follow button. Taps go to the item listener; followListener, when given, takes follow taps.
 */
class PersonItemViewHolder(
    itemView: View,
    private val followListener: View.OnClickListener?,
    private val listener: ItemClickListener?
) : RecyclerView.ViewHolder(itemView) {

    var showForumName = true
    var showFollowButton = true
    var showKinReward = false

    /**
     * Picked once per holder from the current theme, as a light or dark placeholder, and passed to
     * every avatar load in bind.
     */
    private val defaultAvatar = ThemeUtils.pickColorByTheme(itemView.context, R.drawable.default_avatar, R.drawable.default_avatar_dark)

    init {
        itemView.setOnClickListener {
            // adapterPosition is NO_POSITION while the row is being removed or is not yet laid
            // out, so such taps are dropped instead of reporting an invalid index.
            if (adapterPosition != RecyclerView.NO_POSITION) listener?.onItemClicked(adapterPosition)
        }
        itemView.findViewById<View>(R.id.person_item_follow).setOnClickListener { v ->
            if (followListener != null) {
                followListener.onClick(v)
            } else if (adapterPosition != RecyclerView.NO_POSITION) {
                listener?.onFollowClicked(adapterPosition)
            }
        }
    }

    /** Fills the row for user on forum; the signed-in user's own row offers no follow button. */
    fun bind(forum: MelvodexForum?, user: UserBean, isMyself: Boolean) {
        // With no forum, the avatar is loaded under forum id 0.
        val forumId = forum?.id ?: 0
        ForumUtils.loadForumAvatar(forumId, user.fuid.toString(), user.forumAvatarUrl,
                itemView.findViewById<TKAvatarImageView>(R.id.person_item_avatar), defaultAvatar)
        itemView.findViewById<TextView>(R.id.person_item_username).text = user.getForumUserDisplayNameOrUserName()
        ForumUtils.setBadgeVisibility(user,
                itemView.findViewById<ImageView>(R.id.person_item_tapauser_img),
                itemView.findViewById<ImageView>(R.id.vip_lh),
                itemView.findViewById<ImageView>(R.id.person_item_vip_img),
                itemView.findViewById<ImageView>(R.id.vip_plus))
        val forumName = itemView.findViewById<TextView>(R.id.person_item_forum_name)
        // The forum name shows only when the flag allows it and a forum is given. With no forum,
        // the old text is left in place but the view is gone.
        forumName.visibility = if (showForumName && forum != null) View.VISIBLE else View.GONE
        if (forum != null) forumName.text = forum.name
        // A user's own row never offers a follow button, whatever showFollowButton says.
        itemView.findViewById<View>(R.id.person_item_follow).visibility =
                if (showFollowButton && !isMyself) View.VISIBLE else View.GONE
    }
}
