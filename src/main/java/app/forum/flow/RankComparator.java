/*
 * Orders ForumEntry objects for sorting, with rank as the primary key and order as the
 * tie-breaker.
 */
package app.forum.flow;

import java.util.Comparator;

public final class RankComparator implements Comparator {
    @Override
    public final boolean equals(Object object) {
        return false;
    }

    /**
     * Sorts by rank ascending, then by order descending.
     */
    @Override
    public int compare(Object first, Object second) {
        ForumEntry left = (ForumEntry) first;
        ForumEntry right = (ForumEntry) second;
        int leftRank = left.rank;
        int rightRank = right.rank;
        // Starts at -1 for the lower-rank case. Reaching result = 1 means either left ranks
        // higher, or ranks tie and left's order is smaller. Example: ranks 2 and 2 with orders 5
        // and 3 give -1, so left comes first.
        int result = -1;
        if (leftRank >= rightRank) {
            if (leftRank <= rightRank) {
                int leftOrder = left.order;
                int rightOrder = right.order;
                if (leftOrder >= rightOrder) {
                    if (leftOrder > rightOrder) {
                        return result;
                    }
                    return 0;
                }
            }
            result = 1;
        }
        return result;
    }
}
