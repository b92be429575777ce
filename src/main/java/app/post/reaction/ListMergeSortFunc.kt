/*
 * Rx combining function that puts two award lists into a new list and sorts it newest first with
 * AwardComparator; both inputs must be non-null and hold only AwardInfo items.
 */
package app.post.reaction

import app.forum.data.AwardInfo
import rx.functions.Func2

object ListMergeSortFunc : Func2<List<*>?, List<*>?, List<AwardInfo?>?> {

    override fun call(awards: List<*>?, otherAwards: List<*>?): List<AwardInfo?>? {
        val result: MutableList<AwardInfo?> = ArrayList()
        result.addAll(awards as Collection<AwardInfo?>)
        result.addAll(otherAwards as Collection<AwardInfo?>)
        result.sortWith(AwardComparator)
        return result
    }

}
