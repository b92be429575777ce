/*
 * Two public mutable fields: count starts at zero and highlighted starts at false.
 */
package app.base.post.award;

/**
 * Extra award count for a post, and whether the current user gave one.
 */
public class BonusInfo {
    public int count;
    public boolean highlighted;
}
