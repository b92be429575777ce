package app.forum.menu;

import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.melvodex.base.model.MelvodexForum;

import rx.functions.Func1;

public class ForumMenuMapper implements Func1 {
    public final ForumMenuActivity activity;

    public ForumMenuMapper(ForumMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Each item must be a MelvodexForum, otherwise the cast throws. The mapped value is
     * buildMenuItems' result.
     */
    @Override public Object call(Object o) {
        MelvodexForum forum = (MelvodexForum)o;
        return activity.buildMenuItems(forum);
    }
}
