/*
 * Comparator used to sort award lists newest first; neither argument may be null, because the
 * non-null assertions throw.
 */
package app.post.reaction

import app.forum.data.AwardInfo

// Orders awards by descending time stamp.
object AwardComparator : Comparator<AwardInfo?> {
    override fun compare(o1: AwardInfo?, o2: AwardInfo?): Int {
        // Example: time stamps 200 and 100 give -1, so the award at 200 is placed first.
        return if (o1!!.timeStamp > o2!!.timeStamp) {
            -1
        } else if (o1.timeStamp == o2.timeStamp) {
            0
        } else {
            1
        }
    }

}
