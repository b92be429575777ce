/*
 * Value object for a tip, covering recipient, amount, forum id, topic, post and topic title, with
 * equality and hashing over all six fields.
 */
package app.forum.data

import com.melvodex.base.model.UserBean

class KinTipInfo(
    val recipient: UserBean,
    var amount: Int,
    val melvodexForumId: Int,
    val topicId: String,
    val postId: String,
    val topicTitle: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is KinTipInfo) return false

        return recipient == other.recipient &&
            amount == other.amount &&
            melvodexForumId == other.melvodexForumId &&
            topicId == other.topicId &&
            postId == other.postId &&
            topicTitle == other.topicTitle
    }

    override fun toString(): String {
        return "Tip(recipient=$recipient, amount=$amount, melvodexForumId=$melvodexForumId, topicId=$topicId, postId=$postId, topicTitle=$topicTitle)"
    }

    /**
     * amount enters before four further multiplications by 31, so changing it by 1 shifts the hash
     * by 31^4 = 923521, with Int overflow wrapping. Because amount is mutable, changing it on an
     * instance held in a hash set or used as a map key leaves that entry unreachable.
     */
    override fun hashCode(): Int {
        var result = recipient.hashCode()
        result = 31 * result + amount
        result = 31 * result + melvodexForumId.hashCode()
        result = 31 * result + topicId.hashCode()
        result = 31 * result + postId.hashCode()
        result = 31 * result + topicTitle.hashCode()
        return result
    }
}
