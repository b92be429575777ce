/*
 * Carries the context, forum, recipient, topic, post, optional tip and post URL that
 * GiftTipYesListener copies into a GiveAwardDialog; it only holds values and shows nothing.
 */
package app.dialogs

import android.content.Context
import app.forum.data.KinTipInfo
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean

class GiftTipAfterLikeDialog(
    val context: Context,
    val forumStatus: ForumStatus,
    val targetUser: UserBean,
    val topicId: String,
    val topicTitle: String,
    val postId: String,
    val tip: KinTipInfo?,
    val postUrl: String
)
