/*
 * Holds the application context that ForumCreateAction uses, plus the parameters of a group to
 * create.
 */
package app.feed.forum;

import android.content.Context;

public class GroupCreator {
    public Context context;
    public GroupCreator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static class CreateGroupParams {
        public String name;
        public String handle;
        public String color;
        public String cover;
        public String logo;
        public boolean approve;
        public boolean memberOnly;

        /**
         * color, cover and logo are not set here and start as null; assign them after construction
         * to have them sent.
         */
        public CreateGroupParams(String name, String handle, boolean approve, boolean memberOnly) {
            this.name = name;
            this.handle = handle;
            this.approve = approve;
            this.memberOnly = memberOnly;
        }
    }
}
