/*
 * Read-only view of a forum list entry's name, icon, label, type, position and count.
 */
package app.forum.topic.ui;

public interface ForumItemInfo {
    String getName();
    int getIconResId();
    String getLabel();
    int getType();
    int getPosition();
    int getCount();
}
