/*
 * Hands out the forum cache DAOs from one greenDAO session kept in static fields for the whole
 * process. Every getter goes through session(), so any of them can be the first call, and that
 * call opens the database. After that they all return DAOs of the same session and share its
 * in-memory entities. A getter's name does not always match the DAO it returns:
 * getFollowRelationDao gives the FollowingUserDao and getSubscribeTopicService gives the
 * SubscribeTopicDao.
 */
package com.melvodex.base.cache.dao;

import android.content.Context;

import app.BaseApplication;

/**
 * Process-wide access to the forum cache database and its DAOs. The database is opened once, by
 * init(context) or on first use with the application context; every DAO getter works on the one
 * session made there.
 */
public class TkForumDaoCore {

    public static final String DB_NAME = "melvodex_forum.db";

    private static TkForumDaoMaster daoMaster;
    private static TkForumDaoSession daoSession;

    /**
     * Synchronized, so two first callers cannot both build a helper; the null check makes every
     * later call return at once.
     */
    public static synchronized void init(Context context) {
        if (daoSession != null) {
            return;
        }
        // The application context is used because the helper, and through it the database, stays
        // reachable from static fields for the life of the process.
        TkForumDaoMaster.OpenHelper helper = new TkForumDaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME);
        // getWritableDatabase runs OpenHelper.onCreate or onUpgrade on the calling thread, so the
        // first DAO access can take as long as a schema upgrade.
        daoMaster = new TkForumDaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    private static TkForumDaoSession session() {
        // Only this check is outside the lock; init repeats it under the lock before opening
        // anything.
        if (daoSession == null) {
            if (BaseApplication.instance == null) {
                throw new IllegalStateException("TkForumDaoCore used before the application started");
            }
            init(BaseApplication.instance);
        }
        return daoSession;
    }

    public static synchronized TkForumDaoMaster getDaoMaster() {
        // Called only to force the database open, because daoMaster is set in the same init that
        // creates the session.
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
