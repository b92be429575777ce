/*
 * Award record that implements AwardInfo and adds the sender and receiver users; equality and
 * hashing cover all six fields.
 */
package app.forum.data

import android.text.Spanned
import com.melvodex.base.model.UserBean

class PostAward(
    val sender: UserBean,
    val receiver: UserBean,
    override val spannedDescription: Spanned,
    override val iconResId: Int,
    override val timeString: String,
    override val timeStamp: Long
) : AwardInfo {

    /**
     * The reference check lets comparing an instance with itself skip the field comparisons.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PostAward) return false

        return sender == other.sender &&
            receiver == other.receiver &&
            spannedDescription == other.spannedDescription &&
            iconResId == other.iconResId &&
            timeString == other.timeString &&
            timeStamp == other.timeStamp
    }

    override fun toString(): String {
        return "PostAward(sender=$sender, receiver=$receiver, spannedDescription=$spannedDescription, iconResId=$iconResId, timeString=$timeString, timeStamp=$timeStamp)"
    }

    /**
     * Uses the same multiply-by-31 scheme as KinTipInfo. Long.hashCode folds timeStamp into an Int
     * by XORing its high and low 32-bit halves, so 0L hashes to 0.
     */
    override fun hashCode(): Int {
        var result = sender.hashCode()
        result = 31 * result + receiver.hashCode()
        result = 31 * result + spannedDescription.hashCode()
        result = 31 * result + iconResId.hashCode()
        result = 31 * result + timeString.hashCode()
        result = 31 * result + timeStamp.hashCode()
        return result
    }
}
