/*
 * A single public counter, zero until a caller sets it.
 */
package app.base.post.award;

/**
 * Awards or gifts a post received that are not yet in its own award count.
 */
public class AwardInfo {
    public int count;
}
