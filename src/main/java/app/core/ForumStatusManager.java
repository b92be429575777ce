/*
 * Gives one shared ForumManager under several static names: instance, INSTANCE and the fields of
 * the two holder classes. All of them point at the same object taken from
 * ForumManager.ForumStatusManager.instance. A lookup of a cached status by forum id sits beside
 * them.
 */
package app.core;

import com.melvodex.base.forum.ForumStatus;

/**
 * The app's one ForumStatus cache, ForumManager, under the names its callers use.
 */
public class ForumStatusManager {

    public static final ForumManager instance = ForumManager.ForumStatusManager.instance;
    public static final ForumManager INSTANCE = instance;

    public static class Holder {
        public static final ForumManager INSTANCE = ForumStatusManager.instance;
        public static final ForumManager instance = ForumStatusManager.instance;
    }

    public static class InstanceHolder {
        public static final ForumManager INSTANCE = ForumStatusManager.instance;
    }

    public static ForumManager getInstance() {
        return instance;
    }

    /** The cached status of the forum, or null. */
    public static ForumStatus obtainCache(int forumId) {
        return instance.getCachedStatus(forumId);
    }
}
