/*
 * Holds the views of one person row and fills them in bind, which runs for each position it shows.
 * Construction finds every view, picks the default avatar for the theme and records the session
 * auid. bind then sets the elevation, avatar and name, forum name, badges, follow state and reward
 * text, and some of these steps are guarded by a show flag. Click handlers are set once in init
 * and report the row's adapter position to the card and item listeners.
 */
package app.person.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constants.UserSession
import app.core.DeviceUtils
import app.core.ForumStatusManager
import app.core.ListUtils
import app.core.StringUtils
import app.feed.card.CardActionListener
import app.follow.ProfileFollowChecker
import app.react.listener.ItemClickListener
import app.util.ForumUtils
import com.boiseriders.R
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.view.FollowButton

/**
 * Binds one person row. A null forum means a Melvodex user; a non-null forum means a forum user,
 * with the avatar, name and follow state taken from that forum.
 */
class PersonViewHolder(
        itemView: View,
        cardListener: CardActionListener?,
        itemListener: ItemClickListener?
) : RecyclerView.ViewHolder(itemView) {
    @JvmField
    val avatarView: ImageView = itemView.findViewById(R.id.person_item_avatar)
    @JvmField
    val followButton: FollowButton = itemView.findViewById(R.id.person_item_follow)
    @JvmField
    val usernameView: TextView = itemView.findViewById(R.id.person_item_username)
    @JvmField
    val forumNameView: TextView = itemView.findViewById(R.id.person_item_forum_name)
    @JvmField
    val vipImageView: ImageView = itemView.findViewById(R.id.person_item_vip_img)
    @JvmField
    val tapaUserImageView: ImageView = itemView.findViewById(R.id.person_item_tapauser_img)
    @JvmField
    val kinRewardView: TextView = itemView.findViewById(R.id.reward_amount_text)
    @JvmField
    val vipLhView: View = itemView.findViewById(R.id.vip_lh)
    @JvmField
    val vipPlusView: View = itemView.findViewById(R.id.vip_plus)
    /**
     * Chosen once from the theme at construction. It is used as the placeholder while loading and
     * also when no avatar URL can be found.
     */
    @JvmField
    val defaultAvatarRes: Int = if (DeviceUtils.isLightTheme(itemView.context)) {
        R.drawable.default_avatar
    } else {
        R.drawable.default_avatar_dark
    }
    /**
     * Read once when the holder is created. bind hides the follow button when the row's auid
     * equals this value, so the signed-in user's own row gets no follow button.
     */
    @JvmField
    val currentAuid: Int = UserSession.getInstance().auid
    /**
     * Callers can change these flags after construction, and the change takes effect on the next
     * bind.
     */
    @JvmField
    var showFollowButton: Boolean = true
    @JvmField
    var showForumName: Boolean = true
    @JvmField
    var showKinReward: Boolean = false
    @JvmField
    val shadowSize: Float = itemView.context.resources.getDimension(R.dimen.card_shadow_size)

    @SuppressLint("SetTextI18n")
    fun bind(melvodexForum: MelvodexForum?, userBean: UserBean, useShadow: Boolean) {
        // Elevation is written only when it differs, so rebinding with the same flag changes
        // nothing.
        if (useShadow) {
            itemView.apply { if (elevation != shadowSize) elevation = shadowSize }
        } else {
            itemView.apply { if (elevation != 0.0f) elevation = 0.0f }
        }
        // Avatar
        if (melvodexForum == null) { // load melvodex user
            ForumUtils.loadImage(userBean.getTapaAvatarUrl(), avatarView,
                    defaultAvatarRes)
            usernameView.text = userBean.getTapaUsername()
        } else { // load forum user
            usernameView.text = userBean.getForumUserDisplayNameOrUserName()
            // build avatar url
            val fuid = userBean.getFuid().toString()
            var avatarUrl = userBean.getForumAvatarUrl()
            val avatarRes = defaultAvatarRes
            // A URL is built only when none was given and both ids are usable. For example, an
            // empty avatar URL with forum id 12 and fuid "345" passes this check, while forum id 0
            // or fuid "0" goes straight to the default image.
            if (StringUtils.isEmpty(avatarUrl) && melvodexForum.id.toInt() != 0
                    && StringUtils.isNotEmpty(fuid) && !"0".equals(fuid, ignoreCase = true)) {
                // no avatar url given: build one from the cached forum status or a ttg forum
                val statusManager = ForumStatusManager.Holder.INSTANCE
                val statusObj = statusManager.getCachedStatus(melvodexForum.id.toInt())
                // A cached status for the forum takes precedence. Without one, only a ttg forum
                // can build a URL, and otherwise avatarUrl stays empty.
                if (statusObj != null) {
                    avatarUrl = ForumUtils.buildStatusAvatarUrl(statusObj, fuid)
                } else if (melvodexForum.isTtg) {
                    avatarUrl = ForumUtils.buildForumAvatarUrl(melvodexForum, fuid)
                }
            }
            // no avatar url, use the default one
            if (StringUtils.isEmpty(avatarUrl)) {
                avatarView.setImageResource(avatarRes)
            } else {
                ForumUtils.loadImageWithSize(avatarUrl, melvodexForum.id.toInt(), avatarView,
                        avatarRes)
            }
        }

        // Forum name
        if (showForumName && StringUtils.isNotEmpty(userBean.getForumName())) {
            forumNameView.text = userBean.getForumName()
            forumNameView.visibility = View.VISIBLE
        } else {
            forumNameView.visibility = View.GONE
        }

        // User badge
        ForumUtils.setBadgeVisibility(
            userBean,
            tapaUserImageView,
            vipLhView,
            vipImageView,
            vipPlusView,
        )

        // Follow
        if (showFollowButton && userBean.getAuid() != currentAuid) {
            followButton.visibility = View.VISIBLE
            // Melvodex users are looked up in the local follow-relation DAO by auid. Forum users
            // are checked by forum id, the forum's user id and the row's fuid.
            if (melvodexForum == null) { // melvodex user
                val isFollowing = TkForumDaoCore.getFollowRelationDao()
                    .isMelvodexFollowing(userBean.getAuid())
                followButton.setFollow(isFollowing)
            } else { // forum user
                val forumId: Int = melvodexForum.id
                val authorId: Int = ListUtils.asInteger(melvodexForum.getUserId())
                val isFollowing = ProfileFollowChecker.isFollowing(forumId, authorId, userBean.getFuid())
                followButton.setFollow(isFollowing)
            }
        } else {
            followButton.visibility = View.GONE
        }
        if (showKinReward) {
            kinRewardView.visibility = View.VISIBLE
            // Shows the amount followed by " Kin", so an amount of 25 becomes "25 Kin".
            kinRewardView.text = "${userBean.getKinRewardAmount()} Kin"
        } else {
            kinRewardView.visibility = View.GONE
        }
    }

    /**
     * The follow button and the forum name start hidden until bind decides whether to show them.
     */
    init {
        followButton.visibility = View.GONE
        forumNameView.visibility = View.GONE
        itemView.setOnClickListener {
            // NO_POSITION means the holder is detached or its item was removed, so the click is
            // dropped.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                // Both listeners fire, and the card listener fires first.
                cardListener?.onCardAction(CardActionName.COMMON_USER_ITEM_CLICKED, adapterPosition)
                itemListener?.onItemClicked(position)
            }
        }
        // Follow clicks go only to the item listener, not to the card listener.
        followButton.setOnClickListener {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                itemListener?.onFollowClicked(adapterPosition)
            }
        }
    }
}
