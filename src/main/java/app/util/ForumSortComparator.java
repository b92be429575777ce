/*
 * Compares OrderedItem entries for sorting lists that mix forums with other items. The key given
 * at construction chooses among three forum orderings.
 */
package app.util;

import com.melvodex.base.model.MelvodexForum;

import app.model.link.OrderedItem;

import java.util.Comparator;

/**
 * Orders forums by sortKey. Forums come before other items; two non-forum items compare as equal.
 */
public final class ForumSortComparator implements Comparator {
    public final String sortKey;

    public ForumSortComparator(String sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        OrderedItem melvodexForumLhs = (OrderedItem) lhs;
        OrderedItem melvodexForumRhs = (OrderedItem) rhs;

        int result = 0; // 0 means equal
        // Unknown keys and pairs of non-forum items leave result at 0, so a stable sort keeps their order.
        if(melvodexForumLhs instanceof MelvodexForum  && melvodexForumRhs instanceof MelvodexForum) {
            MelvodexForum left = (MelvodexForum) melvodexForumLhs;
            MelvodexForum right = (MelvodexForum) melvodexForumRhs;
            // A null sortKey throws NullPointerException here, but only when both items are
            // forums.
            switch (sortKey) {
                case "recent":
                    // Later visits come first: left at 100 and right at 200 gives 100 > 0, so it
                    // returns 1 and right sorts ahead. Equal timestamps fall back to the name,
                    // ignoring case.
                    long timeDiff = right.getLastVisitTimestamp() - left.getLastVisitTimestamp();
                    result = timeDiff > 0 ? 1 :
                            timeDiff >= 0 ? left.getName().compareToIgnoreCase(right.getName())
                                    : -1;
                    break;
                case "visited":
                    // A higher visit count comes first, and equal counts are ordered by name,
                    // ignoring case.
                    int countDiff = right.getVisitCounts() - left.getVisitCounts();
                    result = countDiff > 0 ? 1 :
                            countDiff >= 0 ? left.getName().compareToIgnoreCase(right.getName())
                                    : -1;
                    break;
                case "name":
                    // A plain alphabetical order that ignores case, with no secondary key.
                    result = left.getName().compareToIgnoreCase(right.getName());
                    break;
            }
        } else if (melvodexForumLhs instanceof MelvodexForum) {
            result = -1;
        } else if (melvodexForumRhs instanceof MelvodexForum) {
            result = 1;
        }
        return result;
    }
}
