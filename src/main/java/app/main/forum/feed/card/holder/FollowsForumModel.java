/*
 * Plain data for the followed-forum card, copied from a MelvodexForum when an entry is made.
 */
package app.main.forum.feed.card.holder;

import com.melvodex.base.model.MelvodexForum;

/** Model of the "followed forum" feed card. */
public class FollowsForumModel {

    /** One followed forum row: the forum and the icon, name and description it shows. */
    public static class Entry {
        public MelvodexForum melvodexForum;
        public String iconUrl;
        public String name;
        public String description;

        public Entry(MelvodexForum forum) {
            melvodexForum = forum;
            // A null forum leaves icon, name and description null. The values are read only once,
            // here.
            if (forum != null) {
                iconUrl = forum.getIconUrl();
                name = forum.getName();
                description = forum.getDescription();
            }
        }
    }
}
