/*
 * Carries an arbitrary payload with an index and a count.
 */
package app.forum.data;

public class TaggedValue {
    public int index;
    public int count;
    public Object payload;
}
