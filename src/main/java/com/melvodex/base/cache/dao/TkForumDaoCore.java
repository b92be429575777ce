package com.melvodex.base.cache.dao;

import android.content.Context;

/**
 * Process-wide access to the forum cache database and its DAOs. The application opens it once
 * with init(context); every DAO getter works on the one session made there.
 */
public class TkForumDaoCore {

    public static final String DB_NAME = "melvodex_forum.db";

    private static TkForumDaoMaster daoMaster;
    private static TkForumDaoSession daoSession;

    public static synchronized void init(Context context) {
        if (daoSession != null) {
            return;
        }
        TkForumDaoMaster.OpenHelper helper = new TkForumDaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME);
        daoMaster = new TkForumDaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    private static TkForumDaoSession session() {
        if (daoSession == null) {
            throw new IllegalStateException("TkForumDaoCore.init(context) was not called");
        }
        return daoSession;
    }

    public static synchronized TkForumDaoMaster getDaoMaster() {
        session();
        return daoMaster;
    }

    public static TkForumDaoSession getDaoSession() {
        return session();
    }

    /** Drops the entities held in memory, so the next queries read from the database. */
    public static void clear() {
        session().clear();
    }

    public static SytariaDao getSytariaDao() {
        return session().getSytariaDao();
    }

    public static MessageDao getMessageDao() {
        return session().getMessageDao();
    }

    public static FollowingUserDao getFollowRelationDao() {
        return session().getFollowingUserDao();
    }

    public static FollowUserDao getFollowUserDao() {
        return session().getFollowUserDao();
    }

    public static TkForumAdDao getTkForumAdDao() {
        return session().getTkForumAdDao();
    }

    public static PushNotificationDao getPushNotificationDao() {
        return session().getPushNotificationDao();
    }

    public static SubscribeTopicDao getSubscribeTopicService() {
        return session().getSubscribeTopicDao();
    }

    public static PmBoxIdDao getPmBoxIdDao() {
        return session().getPmBoxIdDao();
    }

    public static AnnouncementDao getAnnDao() {
        return session().getAnnouncementDao();
    }

    public static TkForumDao getTkForumDao() {
        return session().getTkForumDao();
    }

    public static ForumAccountDao getForumAccountDao() {
        return session().getForumAccountDao();
    }
}
