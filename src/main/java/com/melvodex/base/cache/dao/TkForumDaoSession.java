/*
 * Builds one greenDAO session over an SQLite database, holding a DAO for each entity type the
 * cache stores. For each DAO, the constructor takes the shared config from the map, clones it and
 * gives the clone an identity scope of the requested type. It then creates the DAO on that clone
 * and registers it under its entity class, which lets the base session's generic entity methods
 * find the right DAO. clear() empties most of those scopes, so later loads read fresh rows, and
 * the getters hand out the DAOs built here.
 */
package com.melvodex.base.cache.dao;

import android.database.sqlite.SQLiteDatabase;

import com.melvodex.base.cache.dao.entity.Announcement;
import com.melvodex.base.cache.dao.entity.FollowUser;
import com.melvodex.base.cache.dao.entity.ForumAccount;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.cache.dao.entity.MessageStatus;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.cache.dao.entity.TkForum;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.model.UserBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class TkForumDaoSession extends AbstractDaoSession {
    /**
     * Each config field is this session's own clone, and it carries this session's identity scope.
     */
    public final DaoConfig messageDaoConfig;

    public final DaoConfig sytariaDaoConfig;

    public final DaoConfig subscribeTopicDaoConfig;



    public final DaoConfig messageStatusDaoConfig;

    public final DaoConfig pushNotificationDaoConfig;

    public final DaoConfig pmBoxIdDaoConfig;

    public final DaoConfig followingUserDaoConfig;

    public final DaoConfig followUserDaoConfig;

    /**
     * DAOs are created once in the constructor and are final, so each getter always returns the
     * same instance.
     */
    public final MessageDao messageDao;

    public final SytariaDao sytariaDao;

    public final SubscribeTopicDao subscribeTopicDao;

    public final PushNotificationDao pushNotificationDao;

    public final PmBoxIdDao pmBoxIdDao;

    public final MessageStatusDao messageStatusDao;
    public final FollowingUserDao followingUserDao;
    public final FollowUserDao followUserDao;

    public final DaoConfig tkForumDaoConfig;

    public final DaoConfig forumAccountDaoConfig;

    public final DaoConfig tkforumAdDaoConfig;

    public final TkForumDao tkForumDao;

    public final ForumAccountDao forumAccountDao;

    public final TkForumAdDao tkForumAdDao;

    public final DaoConfig announcementDaoConfig;

    public final AnnouncementDao announcementDao;

    /**
     * Every DAO class used below needs an entry in daoConfigMap. A missing entry makes get return
     * null, the clone call throws and no session is created.
     */
    public TkForumDaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning puts the identity scope set up next on this session's copy and leaves the map's
        // config unchanged.
        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        // The scope type decides whether loaded entities are cached by key. A session scope
        // returns the same object for the same key, while none loads a new object each time.
        messageDaoConfig.initIdentityScope(type);

        sytariaDaoConfig = daoConfigMap.get(SytariaDao.class).clone();
        sytariaDaoConfig.initIdentityScope(type);

        subscribeTopicDaoConfig = daoConfigMap.get(SubscribeTopicDao.class)
                .clone();
        subscribeTopicDaoConfig.initIdentityScope(type);

        messageStatusDaoConfig = daoConfigMap.get(MessageStatusDao.class)
                .clone();
        messageStatusDaoConfig.initIdentityScope(type);

        pushNotificationDaoConfig = daoConfigMap.get(
                PushNotificationDao.class).clone();
        pushNotificationDaoConfig.initIdentityScope(type);

        pmBoxIdDaoConfig = daoConfigMap.get(PmBoxIdDao.class).clone();
        pmBoxIdDaoConfig.initIdentityScope(type);

        followingUserDaoConfig = daoConfigMap.get(FollowingUserDao.class).clone();
        followingUserDaoConfig.initIdentityScope(type);

        followUserDaoConfig = daoConfigMap.get(FollowUserDao.class).clone();
        followUserDaoConfig.initIdentityScope(type);

        // DAOs are built only after their configs have scopes, because each takes its config and
        // this session.
        messageDao = new MessageDao(messageDaoConfig, this);
        sytariaDao = new SytariaDao(sytariaDaoConfig, this);
        subscribeTopicDao = new SubscribeTopicDao(
                subscribeTopicDaoConfig, this);

        messageStatusDao = new MessageStatusDao(
                messageStatusDaoConfig, this);
        pushNotificationDao = new PushNotificationDao(
                pushNotificationDaoConfig, this);
        pmBoxIdDao = new PmBoxIdDao(
                pmBoxIdDaoConfig, this);
        followingUserDao = new FollowingUserDao(followingUserDaoConfig, this);
        followUserDao = new FollowUserDao(followUserDaoConfig, this);

        registerDao(Message.class, messageDao);
        registerDao(Sytaria.class, sytariaDao);
        registerDao(SubscribeTopic.class, subscribeTopicDao);
        registerDao(MessageStatus.class,
                messageStatusDao);
        registerDao(PushNotification.class,
                pushNotificationDao);
        registerDao(PmBoxId.class, pmBoxIdDao);
        // The UserBean entity class is served by FollowingUserDao, so generic session calls with a
        // UserBean go to that DAO.
        registerDao(UserBean.class, followingUserDao);
        registerDao(FollowUser.class, followUserDao);

        // The forum, account and ad DAOs follow the same sequence: clone, set up the scope,
        // create, then register.
        tkForumDaoConfig = daoConfigMap.get(TkForumDao.class).clone();
        tkForumDaoConfig.initIdentityScope(type);

        forumAccountDaoConfig = daoConfigMap.get(ForumAccountDao.class).clone();
        forumAccountDaoConfig.initIdentityScope(type);

        tkforumAdDaoConfig = daoConfigMap.get(TkForumAdDao.class).clone();
        tkforumAdDaoConfig.initIdentityScope(type);

        tkForumDao = new TkForumDao(tkForumDaoConfig, this);
        forumAccountDao = new ForumAccountDao(forumAccountDaoConfig, this);
        tkForumAdDao = new TkForumAdDao(tkforumAdDaoConfig, this);

        registerDao(TkForum.class, tkForumDao);
        registerDao(ForumAccount.class, forumAccountDao);
        registerDao(TkForumAd.class, tkForumAdDao);

        // The announcement DAO is wired the same way and registered under Announcement.
        announcementDaoConfig = daoConfigMap.get(AnnouncementDao.class).clone();
        announcementDaoConfig.initIdentityScope(type);

        announcementDao = new AnnouncementDao(announcementDaoConfig, this);

        registerDao(Announcement.class, announcementDao);

    }

    /**
     * Drops cached entities from the listed scopes, so the next load by key reads the row from the
     * database again. The message-status and pm-box scopes are not cleared and keep their cached
     * entities.
     */
    public void clear() {
        messageDaoConfig.getIdentityScope().clear();
        sytariaDaoConfig.getIdentityScope().clear();
        subscribeTopicDaoConfig.getIdentityScope().clear();
        pushNotificationDaoConfig.getIdentityScope().clear();
        tkForumDaoConfig.getIdentityScope().clear();
        forumAccountDaoConfig.getIdentityScope().clear();
        tkforumAdDaoConfig.getIdentityScope().clear();
        announcementDaoConfig.getIdentityScope().clear();
        followingUserDaoConfig.getIdentityScope().clear();
        followUserDaoConfig.getIdentityScope().clear();
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public SytariaDao getSytariaDao() {
        return sytariaDao;
    }

    public SubscribeTopicDao getSubscribeTopicDao() {
        return subscribeTopicDao;
    }


    public MessageStatusDao getMessageStatusDao() {
        return messageStatusDao;
    }

    public PushNotificationDao getPushNotificationDao() {
        return pushNotificationDao;
    }

    public PmBoxIdDao getPmBoxIdDao() {
        return pmBoxIdDao;
    }

    public TkForumDao getTkForumDao() {
        return tkForumDao;
    }

    public ForumAccountDao getForumAccountDao() {
        return forumAccountDao;
    }

    public TkForumAdDao getTkForumAdDao() {
        return tkForumAdDao;
    }

    public AnnouncementDao getAnnouncementDao() {
        return announcementDao;
    }

    public FollowingUserDao getFollowingUserDao() {
        return followingUserDao;
    }

    public FollowUserDao getFollowUserDao() {
        return followUserDao;
    }

    /**
     * Delegates to the base session, which sends the entity to the DAO registered for its class in
     * the constructor.
     */
    @Override
    public <T> void update(T rawEntity) {
        super.update(rawEntity);
    }
}
