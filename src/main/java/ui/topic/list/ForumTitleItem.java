/*
 * Holds one section title of the topic list; ForumTitleViewHolder shows its text.
 */
package ui.topic.list;

/** A section title row (view type 100001) of a topic list. */
public class ForumTitleItem {
    public String title;

    public ForumTitleItem(String title) {
        this.title = title;
    }
}
