/*
 * Orders tip users for TipHistoryParser by matching each user's display name against the forum's
 * userName, ignoring case, and then by reward amount.
 */
package app.feed

import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean

class UserRewardComparator(
    private val list: ArrayList<UserBean>,
    private val forum: ForumStatus,
) : Comparator<UserBean> {
    override fun compare(a: UserBean, b: UserBean): Int {
        // The signed-in user comes first, the others by reward amount, highest first.
        if (a.forumUserDisplayNameOrUserName.equals(forum.userName, ignoreCase = true)) {
            return -1
        }
        if (b.forumUserDisplayNameOrUserName.equals(forum.userName, ignoreCase = true)) {
            return 1
        }
        // The arguments are swapped to sort descending: amounts 2 and 5 give a positive result, so
        // 5 sorts first.
        return b.kinRewardAmount.compareTo(a.kinRewardAmount)
    }
}
