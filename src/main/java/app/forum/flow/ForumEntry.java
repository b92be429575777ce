/*
 * Plain pair of sort keys for one forum; both fields are public and can be changed after
 * construction.
 */
package app.forum.flow;

/** A forum in a ranked list: lower rank first, then higher order (RankComparator). */
public class ForumEntry {
    public int rank;
    public int order;

    public ForumEntry(int rank, int order) {
        this.rank = rank;
        this.order = order;
    }
}
