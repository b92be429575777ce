/*
 * Recycler adapter for a post's reaction list, built on BaseItemAdapter's item list and its
 * loading and empty-state rows. The row type comes from the item's class: AwardInfo items become
 * award rows, and UserBean items become PersonItemViewHolder rows when the reaction type is AWARD
 * or PersonViewHolder rows otherwise. Any other item falls through to the base class. Creation and
 * binding must agree on these type ids, and row taps reach the listener by position.
 */
package app.react.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R
import com.syledor.tapatalkpro.forum.thread.react.PostReactType
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import com.melvodex.base.view.FollowButton
import com.melvodex.base.view.TKAvatarImageView
import app.feed.card.BaseItemAdapter
import app.feed.card.ThreadErrorEvent
import app.feed.person.PersonItemViewHolder
import app.forum.data.AwardInfo
import app.ids.ViewIds
import app.react.listener.ItemClickListener
import app.util.ForumUtils

class ReactAdapter(
    forumStatus: ForumStatus,
    private val reactType: PostReactType,
    activity: Activity,
    private val listener: ItemClickListener
) : BaseItemAdapter(activity, forumStatus) {

    /**
     * Exposes the backing list that the other methods clear and fill; callers who change it must
     * notify the adapter themselves.
     */
    val data: ArrayList<Any>
        get() = getItems()

    /**
     * Both loading methods delegate to the base adapter's loading-row helpers.
     */
    fun showLoading() = addMelvodexLoading()

    fun hideLoading() = removeMelvodexLoading()

    /** Replaces the rows with the empty-state row for key. */
    fun showEmpty(key: String) {
        // Clearing first leaves the empty-state event as the only row.
        getItems().clear()
        getItems().add(ThreadErrorEvent(key))
        notifyDataSetChanged()
    }

    fun clearItems() {
        getItems().clear()
        notifyDataSetChanged()
    }

    /**
     * Local view-type ids; they must not clash with ids the base adapter's getItemViewType
     * returns, or rows would be built with the wrong holder.
     */
    private val awardViewType = 1

    private val awardUserViewType = 2

    private val userViewType = 3

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Example: with reactType AWARD, a UserBean gives 2 and an AwardInfo gives 1; with any
        // other type, a UserBean gives 3.
        return when (item) {
            is AwardInfo -> {
                awardViewType
            }
            is UserBean -> {
                if (reactType == PostReactType.AWARD) awardUserViewType else userViewType
            }
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch goes by holder class, and the award holder fills its views only when the item
        // really is an AwardInfo.
        if (holder is AwardViewHolder) {
            val item = items[position]
            if (item is AwardInfo) {
                holder.iconView.setImageResource(item.iconResId)
                holder.descriptionView.text = item.spannedDescription
                holder.timeView.text = item.timeString
            }
        } else if (holder is PersonItemViewHolder) {
            val userBean = items[position] as UserBean
            val isMyself =
                position == 0 && forumStatus.userName == userBean.getForumUserDisplayNameOrUserName()
            holder.bind(forumStatus.melvodexForum, userBean, isMyself)
        } else if (holder is PersonViewHolder) {
            val userBean = items[position] as UserBean
            // The avatar is loaded by forum id and the user's fuid as a string, with the holder's
            // theme-picked default drawable passed along.
            ForumUtils.loadForumAvatar(
                forumStatus.id,
                userBean.fuid.toString(),
                userBean.forumAvatarUrl,
                holder.itemView.findViewById<TKAvatarImageView>(ViewIds.person_item_avatar),
                holder.defaultAvatar
            )
            holder.itemView.findViewById<TextView>(ViewIds.person_item_username).text =
                userBean.getForumUserDisplayNameOrUserName()

            ForumUtils.setBadgeVisibility(
                userBean,
                holder.itemView.findViewById<ImageView>(ViewIds.person_item_tapauser_img),
                holder.itemView.findViewById<ImageView>(ViewIds.vip_lh),
                holder.itemView.findViewById<ImageView>(ViewIds.person_item_vip_img),
                holder.itemView.findViewById<ImageView>(ViewIds.vip_plus)
            )
            // Hidden on every bind for plain user rows, so the follow click handler set in
            // PersonViewHolder cannot fire while the button is hidden.
            holder.itemView.findViewById<FollowButton>(ViewIds.person_item_follow).visibility =
                View.GONE
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both user row types inflate the same person layout; the award variant sets up
        // PersonItemViewHolder with forum name and follow button off and reward shown.
        return if (awardViewType == viewType) {
            val view = inflater.inflate(R.layout.recycler_item_post_tk_award_history_item, parent, false)
            AwardViewHolder(view)
        } else if (awardUserViewType == viewType) {
            val view = inflater.inflate(R.layout.layout_person_item, parent, false)
            PersonItemViewHolder(view, null, listener)
                    .apply {
                        showForumName = false
                        showFollowButton = false
                        showKinReward = true
                    }
        } else if (userViewType == viewType) {
            val view = inflater.inflate(R.layout.layout_person_item, parent, false)
            PersonViewHolder(view, listener)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }
}
