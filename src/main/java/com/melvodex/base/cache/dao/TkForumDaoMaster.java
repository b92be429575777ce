/*
 * Creates the schema of the forum cache and moves older databases up to SCHEMA_VERSION. OpenHelper
 * drives both paths: a new file gets every table, and an older file first gets SYTARIA's column
 * changes step by step and then any table it still lacks. The constructor registers each DAO class
 * with the master; newSession hands that configuration to a TkForumDaoSession.
 */
package com.melvodex.base.cache.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the forum cache database: knows every DAO of TkForumDaoSession and creates their
 * tables.
 */
public class TkForumDaoMaster extends AbstractDaoMaster {

    /**
     * Raising this number makes onUpgrade run on existing installs, so each schema change needs a
     * matching step there.
     */
    public static final int SCHEMA_VERSION = 28;

    /**
     * A fresh database passes false, and onUpgrade passes true so that tables already present keep
     * their rows.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MessageDao.createTable(db, ifNotExists);
        SytariaDao.createTable(db, ifNotExists);
        SubscribeTopicDao.createTable(db, ifNotExists);
        MessageStatusDao.createTable(db, ifNotExists);
        PushNotificationDao.createTable(db, ifNotExists);
        PmBoxIdDao.createTable(db, ifNotExists);
        FollowingUserDao.createTable(db, ifNotExists);
        FollowUserDao.createTable(db, ifNotExists);
        TkForumDao.createTable(db, ifNotExists);
        ForumAccountDao.createTable(db, ifNotExists);
        TkForumAdDao.createTable(db, ifNotExists);
        AnnouncementDao.createTable(db, ifNotExists);
    }

    /** Opens the database file, creating the tables on first use. */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name) {
            // The null cursor factory makes SQLite use its default cursors.
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        /** Adds the SYTARIA columns of later versions, then any table that is still missing. */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The checks are cumulative, not else-if: a database at version 22 runs the 2324-to-25
            // and 27-to-28 steps but skips 19-to-20, and one at 19 runs all three in order.
            if (oldVersion < 20) {
                SytariaDao.upgradeTableFrom19To20(db);
            }
            if (oldVersion < 25) {
                SytariaDao.upgradeTableFrom2324To25(db);
            }
            if (oldVersion < 28) {
                SytariaDao.upgradeTableFrom27To28(db);
            }
            // Tables added to the schema after the file was made are created here without touching
            // the rows of existing ones.
            createAllTables(db, true);
        }
    }

    public TkForumDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MessageDao.class);
        registerDaoClass(SytariaDao.class);
        registerDaoClass(SubscribeTopicDao.class);
        registerDaoClass(MessageStatusDao.class);
        registerDaoClass(PushNotificationDao.class);
        registerDaoClass(PmBoxIdDao.class);
        registerDaoClass(FollowingUserDao.class);
        registerDaoClass(FollowUserDao.class);
        registerDaoClass(TkForumDao.class);
        registerDaoClass(ForumAccountDao.class);
        registerDaoClass(TkForumAdDao.class);
        registerDaoClass(AnnouncementDao.class);
    }

    @Override
    public TkForumDaoSession newSession() {
        // Session scope keeps each loaded entity in memory and returns that same object on later
        // loads, which is why TkForumDaoCore.clear exists.
        return new TkForumDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public TkForumDaoSession newSession(IdentityScopeType type) {
        return new TkForumDaoSession(db, type, daoConfigMap);
    }
}
