/*
 * Maps TkForum objects to rows of the SQLite table TK_FORUM for the greenDAO framework, with a
 * Long primary key in the first column. The Properties ordinals, the column order in createTable,
 * the 1-based bind positions in bindValues and the cursor offsets in readEntity all have to
 * describe the same 60 columns in the same order: ordinal n is bound at position n + 1 and read at
 * offset + n. On insert, bindValues fills a statement from the entity and updateKeyAfterInsert
 * copies the generated row id back onto it. On query, readKey and readEntity rebuild objects from
 * a cursor row. Null fields become SQL NULL and read back as null, and Boolean fields travel as
 * the integers 1 and 0.
 */
package com.melvodex.base.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melvodex.base.cache.dao.entity.TkForum;


import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TK_FORUM".
 */
public class TkForumDao extends AbstractDao<TkForum, Long> {

    /**
     * createTable and dropTable write the table name as their own literal rather than using this
     * constant, so renaming the table means changing all three places together.
     */
    public static final String TABLENAME = "TK_FORUM";

    /**
     * Properties of entity TkForum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a
         * column name, and Id is the only one flagged as the key. The ordinal is the column's
         * index in every mapping step: Name at ordinal 1 is bound at position 2 in bindValues and
         * read at offset + 1 in readEntity. Adding a property in the middle therefore means
         * renumbering every later ordinal, bind position and cursor offset together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property SignatureType = new Property(4, Integer.class, "signatureType", false, "SIGNATURE_TYPE");
        public final static Property ApiLevel = new Property(5, Integer.class, "apiLevel", false, "API_LEVEL");
        public final static Property TotalThreads = new Property(6, Integer.class, "totalThreads", false, "TOTAL_THREADS");
        public final static Property MelvodexUserCount = new Property(7, Integer.class, "melvodexUserCount", false, "MELVODEX_USER_COUNT");
        public final static Property SiteType = new Property(8, Integer.class, "siteType", false, "SITE_TYPE");
        public final static Property ChatOption = new Property(9, Integer.class, "chatOption", false, "CHAT_OPTION");
        public final static Property ForumFollowStatus = new Property(10, Integer.class, "forumFollowStatus", false, "FORUM_FOLLOW_STATUS");
        public final static Property IconUrl = new Property(11, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Folder = new Property(12, String.class, "folder", false, "FOLDER");
        public final static Property Ext = new Property(13, String.class, "ext", false, "EXT");
        public final static Property Version = new Property(14, String.class, "version", false, "VERSION");
        public final static Property ProductUrl = new Property(15, String.class, "productUrl", false, "PRODUCT_URL");
        public final static Property CmsUrl = new Property(16, String.class, "cmsUrl", false, "CMS_URL");
        public final static Property Ga = new Property(17, String.class, "ga", false, "GA");
        public final static Property Type = new Property(18, String.class, "type", false, "TYPE");
        /**
         * Although the name starts with "is", this property is a String, so it is kept in a TEXT
         * column and bound with bindString rather than as a 1/0 flag.
         */
        public final static Property IsFromByoAccountChannel = new Property(19, String.class, "isFromByoAccountChannel", false, "IS_FROM_BYO_ACCOUNT_CHANNEL");
        public final static Property Channel = new Property(20, String.class, "channel", false, "CHANNEL");
        public final static Property ForumTag = new Property(21, String.class, "forumTag", false, "FORUM_TAG");
        public final static Property HeaderImgUrl = new Property(22, String.class, "headerImgUrl", false, "HEADER_IMG_URL");
        public final static Property UserAgent = new Property(23, String.class, "userAgent", false, "USER_AGENT");
        public final static Property IgnoreStr = new Property(24, String.class, "ignoreStr", false, "IGNORE_STR");
        /**
         * Boolean properties from here on live in INTEGER columns, so SQL run directly against
         * them sees 1, 0 or NULL rather than true or false.
         */
        public final static Property IsFavoriteForum = new Property(25, Boolean.class, "isFavoriteForum", false, "IS_FAVORITE_FORUM");
        public final static Property IsSupportTkUpload = new Property(26, Boolean.class, "isSupportTkUpload", false, "IS_SUPPORT_TK_UPLOAD");
        public final static Property HasImage = new Property(27, Boolean.class, "hasImage", false, "HAS_IMAGE");
        public final static Property IsPush = new Property(28, Boolean.class, "isPush", false, "IS_PUSH");
        public final static Property IsSupportConversation = new Property(29, Boolean.class, "isSupportConversation", false, "IS_SUPPORT_CONVERSATION");
        public final static Property IsFeed = new Property(30, Boolean.class, "isFeed", false, "IS_FEED");
        public final static Property MediaSharing = new Property(31, Boolean.class, "mediaSharing", false, "MEDIA_SHARING");
        public final static Property IsSupportCometChat = new Property(32, Boolean.class, "isSupportCometChat", false, "IS_SUPPORT_COMET_CHAT");
        public final static Property IsUnpublished = new Property(33, Boolean.class, "isUnpublished", false, "IS_UNPUBLISHED");
        public final static Property GlobalPush = new Property(34, Boolean.class, "globalPush", false, "GLOBAL_PUSH");
        public final static Property IsDeleted = new Property(35, Boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property HasGroupChat = new Property(36, Boolean.class, "hasGroupChat", false, "HAS_GROUP_CHAT");
        public final static Property MemberOnlyChat = new Property(37, Boolean.class, "memberOnlyChat", false, "MEMBER_ONLY_CHAT");
        public final static Property HomeChat = new Property(38, Boolean.class, "homeChat", false, "HOME_CHAT");
        public final static Property ByoStoreUrl = new Property(39, String.class, "byoStoreUrl", false, "BYO_STORE_URL");
        public final static Property AppAndroidId = new Property(40, String.class, "appAndroidId", false, "APP_ANDROID_ID");
        public final static Property EnableRLink = new Property(41, Boolean.class, "enableRLink", false, "ENABLE_RLINK");
        public final static Property Cipher = new Property(42, String.class, "cipher", false, "CIPHER");
        public final static Property ImagesJSONArrayString = new Property(43, String.class, "imagesJSONArrayString", false, "IMAGES_JSONARRAY_STRING");
        public final static Property VisitCounts = new Property(44, Integer.class, "visitCounts", false, "VISIT_COUNTS");
        /**
         * Apart from the key, this is the only Long property; it is bound and read as a full long,
         * while the Integer properties are read back through getInt.
         */
        public final static Property LastVisitTimestamp = new Property(45, Long.class, "lastVisitTimestamp", false, "LAST_VISIT_TIMESTAMP");
        public final static Property PiwikId = new Property(46, String.class, "piwikId", false, "PIWIK_ID");
        public final static Property Color = new Property(47, String.class, "color", false, "COLOR");
        public final static Property ForumSsoType = new Property(48, Integer.class, "forumSsoType", false, "FORUM_SSO_TYPE");
        public final static Property LiteForumId = new Property(49, Integer.class, "liteForumId", false, "LITE_FORUM_ID");
        public final static Property WelcomeMessage = new Property(50, String.class, "welcomeMessage", false, "WELCOME_MESSAGE");
        public final static Property EnableWelcomeMessage = new Property(51, Boolean.class, "enableWelcomeMessage", false, "ENABLE_WELCOME_MESSAGE");
        public final static Property IsOwner = new Property(52, Boolean.class, "isOwner", false, "IS_OWNER");
        public final static Property IsAdultForum = new Property(53, Boolean.class, "isAdultForum", false, "IS_ADULT_FORUM");
        public final static Property DonationEnable = new Property(54, Boolean.class, "donationEnable", false, "DONATION_ENABLE");
        public final static Property DonationMessage = new Property(55, String.class, "donationMessage", false, "DONATION_MESSAGE");
        public final static Property AdsStatus = new Property(56, String.class, "adsStatus", false, "ADS_STATUS");
        public final static Property AdsAllowFallbackToMelvodex = new Property(57, Boolean.class, "adsAllowFallbackToMelvodex", false, "ADS_ALLOW_FALLBACK_TO_MELVODEX");
        public final static Property NewTtgType = new Property(58, Integer.class, "newTtgType", false, "NEW_TTG_TYPE");
        /**
         * With the highest ordinal, 59, this property fixes the table at 60 columns, so bindValues
         * uses positions 1 through 60.
         */
        public final static Property CanRemoveAd = new Property(59, Boolean.class, "canRemoveAd", false, "CAN_REMOVE_AD");
    }

    /**
     * Builds a DAO from its configuration alone, without a session.
     */
    public TkForumDao(DaoConfig config) {
        super(config);
    }

    /**
     * Session-bound form: the session is passed up to AbstractDao together with the configuration.
     */
    public TkForumDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "TK_FORUM" and
        // does nothing when the table already exists. With false, SQLite rejects the statement for
        // an existing table and execSQL throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column types follow the Java types: String becomes TEXT, and Integer, Long and Boolean
        // become INTEGER. ID is INTEGER PRIMARY KEY, which SQLite treats as an alias of the row
        // id, so a row inserted with ID left NULL gets the next row id automatically. No column
        // carries NOT NULL or a default, which is why every field may be null. Names are
        // double-quoted so words such as TYPE or VERSION are read as column names.
        db.execSQL("CREATE TABLE " + constraint + "\"TK_FORUM\" (" + //
                "\"ID\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"URL\" TEXT," + // 3: url
                "\"SIGNATURE_TYPE\" INTEGER," + // 4: signatureType
                "\"API_LEVEL\" INTEGER," + // 5: apiLevel
                "\"TOTAL_THREADS\" INTEGER," + // 6: totalThreads
                "\"MELVODEX_USER_COUNT\" INTEGER," + // 7: melvodexUserCount
                "\"SITE_TYPE\" INTEGER," + // 8: siteType
                "\"CHAT_OPTION\" INTEGER," + // 9: chatOption
                "\"FORUM_FOLLOW_STATUS\" INTEGER," + // 10: forumFollowStatus
                "\"ICON_URL\" TEXT," + // 11: iconUrl
                "\"FOLDER\" TEXT," + // 12: folder
                "\"EXT\" TEXT," + // 13: ext
                "\"VERSION\" TEXT," + // 14: version
                "\"PRODUCT_URL\" TEXT," + // 15: productUrl
                "\"CMS_URL\" TEXT," + // 16: cmsUrl
                "\"GA\" TEXT," + // 17: ga
                "\"TYPE\" TEXT," + // 18: type
                "\"IS_FROM_BYO_ACCOUNT_CHANNEL\" TEXT," + // 19: isFromByoAccountChannel
                "\"CHANNEL\" TEXT," + // 20: channel
                "\"FORUM_TAG\" TEXT," + // 21: forumTag
                "\"HEADER_IMG_URL\" TEXT," + // 22: headerImgUrl
                "\"USER_AGENT\" TEXT," + // 23: userAgent
                "\"IGNORE_STR\" TEXT," + // 24: ignoreStr
                "\"IS_FAVORITE_FORUM\" INTEGER," + // 25: isFavoriteForum
                "\"IS_SUPPORT_TK_UPLOAD\" INTEGER," + // 26: isSupportTkUpload
                "\"HAS_IMAGE\" INTEGER," + // 27: hasImage
                "\"IS_PUSH\" INTEGER," + // 28: isPush
                "\"IS_SUPPORT_CONVERSATION\" INTEGER," + // 29: isSupportConversation
                "\"IS_FEED\" INTEGER," + // 30: isFeed
                "\"MEDIA_SHARING\" INTEGER," + // 31: mediaSharing
                "\"IS_SUPPORT_COMET_CHAT\" INTEGER," + // 32: isSupportCometChat
                "\"IS_UNPUBLISHED\" INTEGER," + // 33: isUnpublished
                "\"GLOBAL_PUSH\" INTEGER," + // 34: globalPush
                "\"IS_DELETED\" INTEGER," + // 35: isDeleted
                "\"HAS_GROUP_CHAT\" INTEGER," + // 36: hasGroupChat
                "\"MEMBER_ONLY_CHAT\" INTEGER," + // 37: memberOnlyChat
                "\"HOME_CHAT\" INTEGER," + // 38: homeChat
                "\"BYO_STORE_URL\" TEXT," + // 39: byoStoreUrl
                "\"APP_ANDROID_ID\" TEXT," + // 40: appAndroidId
                "\"ENABLE_RLINK\" INTEGER," + // 41: enableRLink
                "\"CIPHER\" TEXT," + // 42: cipher
                "\"IMAGES_JSONARRAY_STRING\" TEXT," + // 43: imagesJSONArrayString
                "\"VISIT_COUNTS\" INTEGER," + // 44: visitCounts
                "\"LAST_VISIT_TIMESTAMP\" INTEGER," + // 45: lastVisitTimestamp
                "\"PIWIK_ID\" TEXT," + // 46: piwikId
                "\"COLOR\" TEXT," + // 47: color
                "\"FORUM_SSO_TYPE\" INTEGER," + // 48: forumSsoType
                "\"LITE_FORUM_ID\" INTEGER," + // 49: liteForumId
                "\"WELCOME_MESSAGE\" TEXT," + // 50: welcomeMessage
                "\"ENABLE_WELCOME_MESSAGE\" INTEGER," + // 51: enableWelcomeMessage
                "\"IS_OWNER\" INTEGER," + // 52: isOwner
                "\"IS_ADULT_FORUM\" INTEGER," + // 53: isAdultForum
                "\"DONATION_ENABLE\" INTEGER," + // 54: donationEnable
                "\"DONATION_MESSAGE\" TEXT," + // 55: donationMessage
                "\"ADS_STATUS\" TEXT," + // 56: adsStatus
                "\"ADS_ALLOW_FALLBACK_TO_MELVODEX\" INTEGER," + // 57: adsAllowFallbackToMelvodex
                "\"NEW_TTG_TYPE\" INTEGER," + // 58: newTtgType
                "\"CAN_REMOVE_AD\" INTEGER);"); // 59: canRemoveAd
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes SQLite fail and execSQL throw.
        // Either way every stored TkForum row is gone, and createTable must run again before the
        // DAO can be used.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TK_FORUM\"");
    }

    /**
     * Fills a statement whose parameters follow the column order, for the statements greenDAO
     * prepares to write entities. Positions are 1-based as SQLiteStatement requires, one more than
     * the matching Property ordinal.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, TkForum entity) {
        // A prepared statement keeps its bindings between executions, so they are cleared first;
        // every field skipped below then goes in as NULL. Without this, a null name written after
        // an entity named "A" would store "A" again.
        stmt.clearBindings();

        // When the id is null, position 1 stays unbound, ID is NULL and SQLite assigns the row id.
        // A non-null id such as 42 is written as given, and a clash with an existing row is left
        // to the statement's conflict handling.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        // Integer values widen to long for bindLong, and SQLite keeps them as 64-bit integers, so
        // every int value fits unchanged.
        Integer signatureType = entity.getSignatureType();
        if (signatureType != null) {
            stmt.bindLong(5, signatureType);
        }

        Integer apiLevel = entity.getApiLevel();
        if (apiLevel != null) {
            stmt.bindLong(6, apiLevel);
        }

        Integer totalThreads = entity.getTotalThreads();
        if (totalThreads != null) {
            stmt.bindLong(7, totalThreads);
        }

        Integer melvodexUserCount = entity.getMelvodexUserCount();
        if (melvodexUserCount != null) {
            stmt.bindLong(8, melvodexUserCount);
        }

        Integer siteType = entity.getSiteType();
        if (siteType != null) {
            stmt.bindLong(9, siteType);
        }

        Integer chatOption = entity.getChatOption();
        if (chatOption != null) {
            stmt.bindLong(10, chatOption);
        }

        Integer forumFollowStatus = entity.getForumFollowStatus();
        if (forumFollowStatus != null) {
            stmt.bindLong(11, forumFollowStatus);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(12, iconUrl);
        }

        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(13, folder);
        }

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(14, ext);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(15, version);
        }

        String productUrl = entity.getProductUrl();
        if (productUrl != null) {
            stmt.bindString(16, productUrl);
        }

        String cmsUrl = entity.getCmsUrl();
        if (cmsUrl != null) {
            stmt.bindString(17, cmsUrl);
        }

        String ga = entity.getGa();
        if (ga != null) {
            stmt.bindString(18, ga);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(19, type);
        }

        String isFromByoAccountChannel = entity.getIsFromByoAccountChannel();
        if (isFromByoAccountChannel != null) {
            stmt.bindString(20, isFromByoAccountChannel);
        }

        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(21, channel);
        }

        String forumTag = entity.getForumTag();
        if (forumTag != null) {
            stmt.bindString(22, forumTag);
        }

        String headerImgUrl = entity.getHeaderImgUrl();
        if (headerImgUrl != null) {
            stmt.bindString(23, headerImgUrl);
        }

        String userAgent = entity.getUserAgent();
        if (userAgent != null) {
            stmt.bindString(24, userAgent);
        }

        String ignoreStr = entity.getIgnoreStr();
        if (ignoreStr != null) {
            stmt.bindString(25, ignoreStr);
        }

        // From here on, Boolean fields are bound as 1L for true and 0L for false. A null Boolean
        // is left unbound and stays NULL, giving the column three states that readEntity restores
        // as true, false and null.
        Boolean isFavoriteForum = entity.getIsFavoriteForum();
        if (isFavoriteForum != null) {
            stmt.bindLong(26, isFavoriteForum ? 1L: 0L);
        }

        Boolean isSupportTkUpload = entity.getIsSupportTkUpload();
        if (isSupportTkUpload != null) {
            stmt.bindLong(27, isSupportTkUpload ? 1L: 0L);
        }

        Boolean hasImage = entity.getHasImage();
        if (hasImage != null) {
            stmt.bindLong(28, hasImage ? 1L: 0L);
        }

        Boolean isPush = entity.getIsPush();
        if (isPush != null) {
            stmt.bindLong(29, isPush ? 1L: 0L);
        }

        Boolean isSupportConversation = entity.getIsSupportConversation();
        if (isSupportConversation != null) {
            stmt.bindLong(30, isSupportConversation ? 1L: 0L);
        }

        Boolean isFeed = entity.getIsFeed();
        if (isFeed != null) {
            stmt.bindLong(31, isFeed ? 1L: 0L);
        }

        Boolean mediaSharing = entity.getMediaSharing();
        if (mediaSharing != null) {
            stmt.bindLong(32, mediaSharing ? 1L: 0L);
        }

        Boolean isSupportCometChat = entity.getIsSupportCometChat();
        if (isSupportCometChat != null) {
            stmt.bindLong(33, isSupportCometChat ? 1L: 0L);
        }

        Boolean isUnpublished = entity.getIsUnpublished();
        if (isUnpublished != null) {
            stmt.bindLong(34, isUnpublished ? 1L: 0L);
        }

        Boolean globalPush = entity.getGlobalPush();
        if (globalPush != null) {
            stmt.bindLong(35, globalPush ? 1L: 0L);
        }

        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindLong(36, isDeleted ? 1L: 0L);
        }

        Boolean hasGroupChat = entity.getHasGroupChat();
        if (hasGroupChat != null) {
            stmt.bindLong(37, hasGroupChat ? 1L: 0L);
        }

        Boolean memberOnlyChat = entity.getMemberOnlyChat();
        if (memberOnlyChat != null) {
            stmt.bindLong(38, memberOnlyChat ? 1L: 0L);
        }

        Boolean homeChat = entity.getHomeChat();
        if (homeChat != null) {
            stmt.bindLong(39, homeChat ? 1L: 0L);
        }

        String byoStoreUrl = entity.getByoStoreUrl();
        if (byoStoreUrl != null) {
            stmt.bindString(40, byoStoreUrl);
        }

        String appAndroidId = entity.getAppAndroidId();
        if (appAndroidId != null) {
            stmt.bindString(41, appAndroidId);
        }

        Boolean enableRLink = entity.getEnableRLink();
        if (enableRLink != null) {
            stmt.bindLong(42, enableRLink ? 1L: 0L);
        }

        String cipher = entity.getCipher();
        if (cipher != null) {
            stmt.bindString(43, cipher);
        }

        String imagesJSONArrayString = entity.getImagesJSONArrayString();
        if (imagesJSONArrayString != null) {
            stmt.bindString(44, imagesJSONArrayString);
        }

        Integer visitCounts = entity.getVisitCounts();
        if (visitCounts != null) {
            stmt.bindLong(45, visitCounts);
        }

        // The timestamp is already a Long, so it is bound with no narrowing or widening.
        Long lastVisitTimestamp = entity.getLastVisitTimestamp();
        if (lastVisitTimestamp != null) {
            stmt.bindLong(46, lastVisitTimestamp);
        }

        String piwikId = entity.getPiwikId();
        if (piwikId != null) {
            stmt.bindString(47, piwikId);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(48, color);
        }

        Integer forumSsoType = entity.getForumSsoType();
        if (forumSsoType != null) {
            stmt.bindLong(49, forumSsoType);
        }

        Integer liteForumId = entity.getLiteForumId();
        if (liteForumId != null) {
            stmt.bindLong(50, liteForumId);
        }

        String welcomeMessage = entity.getWelcomeMessage();
        if (welcomeMessage != null) {
            stmt.bindString(51, welcomeMessage);
        }

        Boolean enableWelcomeMessage = entity.getEnableWelcomeMessage();
        if (enableWelcomeMessage != null) {
            stmt.bindLong(52, enableWelcomeMessage ? 1L: 0L);
        }

        // The owner and adult-forum flags come through getOwner and getAdultForum, while their
        // columns are IS_OWNER and IS_ADULT_FORUM. They still land at positions 53 and 54,
        // matching ordinals 52 and 53.
        Boolean owner = entity.getOwner();
        if (owner != null) {
            stmt.bindLong(53, owner ? 1L: 0L);
        }

        Boolean adultForum = entity.getAdultForum();
        if (adultForum != null) {
            stmt.bindLong(54, adultForum ? 1L: 0L);
        }

        Boolean donationEnable = entity.getDonationEnable();
        if (donationEnable != null) {
            stmt.bindLong(55, donationEnable ? 1L: 0L);
        }

        String donationMessage = entity.getDonationMessage();
        if (donationMessage != null) {
            stmt.bindString(56, donationMessage);
        }

        String adsStatus = entity.getAdsStatus();
        if (adsStatus != null) {
            stmt.bindString(57, adsStatus);
        }

        // This accessor is named isAdsAllowFallbackToMelvodex, but it returns a Boolean that may
        // be null, so it gets the same null check and 1/0 binding as the other flags.
        Boolean adsAllowFallbackToMelvodex = entity.isAdsAllowFallbackToMelvodex();
        if (adsAllowFallbackToMelvodex != null) {
            stmt.bindLong(58, adsAllowFallbackToMelvodex ? 1L: 0L);
        }

        Integer newTtgType = entity.getNewTtgType();
        if (newTtgType != null) {
            stmt.bindLong(59, newTtgType);
        }

        // Position 60 is the last parameter; binding here assumes the statement has placeholders
        // for all 60 columns.
        Boolean canRemoveAd = entity.getCanRemoveAd();
        if (canRemoveAd != null) {
            stmt.bindLong(60, canRemoveAd ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always read from the first column of this entity's block. The offset lets
        // that block start later in a wider cursor row: with offset 5, the id comes from column 5.
        // A NULL ID gives null rather than the 0 that getLong alone would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TkForum readEntity(Cursor cursor, int offset) {
        // Creates an empty TkForum and hands it to the three-argument readEntity, so all column
        // mapping stays in one method.
        TkForum entity = new TkForum();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TkForum entity, int offset) {
        // Each column is checked with isNull before reading, because getLong, getInt and getShort
        // return 0 for NULL and would turn an unset field into a real zero or false. Column offset
        // + n fills the field whose ordinal is n.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Integer columns are read with getInt, the counterpart of the widening bindLong used when
        // writing them.
        entity.setSignatureType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setApiLevel(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTotalThreads(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMelvodexUserCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSiteType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setChatOption(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setForumFollowStatus(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setIconUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFolder(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExt(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVersion(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setProductUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCmsUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setGa(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setType(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsFromByoAccountChannel(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setChannel(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setForumTag(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setHeaderImgUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUserAgent(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIgnoreStr(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // Flags are read with getShort and compared with 0, so any non-zero stored integer, not
        // just 1, becomes true. For example, a value of 2 set by hand reads as true and is written
        // back as 1 on the next save.
        entity.setIsFavoriteForum(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setIsSupportTkUpload(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
        entity.setHasImage(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setIsPush(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setIsSupportConversation(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setIsFeed(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        entity.setMediaSharing(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setIsSupportCometChat(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
        entity.setIsUnpublished(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
        entity.setGlobalPush(cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0);
        entity.setIsDeleted(cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0);
        entity.setHasGroupChat(cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0);
        entity.setMemberOnlyChat(cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0);
        entity.setHomeChat(cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0);
        entity.setByoStoreUrl(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setAppAndroidId(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setEnableRLink(cursor.isNull(offset + 41) ? null : cursor.getShort(offset + 41) != 0);
        entity.setCipher(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setImagesJSONArrayString(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setVisitCounts(cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44));
        // Read with getLong, so the full 64-bit value stored by bindValues comes back unchanged.
        entity.setLastVisitTimestamp(cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45));
        entity.setPiwikId(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setColor(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setForumSsoType(cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48));
        entity.setLiteForumId(cursor.isNull(offset + 49) ? null : cursor.getInt(offset + 49));
        entity.setWelcomeMessage(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setEnableWelcomeMessage(cursor.isNull(offset + 51) ? null : cursor.getShort(offset + 51) != 0);
        // setOwner and setAdultForum take the IS_OWNER and IS_ADULT_FORUM columns, matching
        // getOwner and getAdultForum in bindValues.
        entity.setOwner(cursor.isNull(offset + 52) ? null : cursor.getShort(offset + 52) != 0);
        entity.setAdultForum(cursor.isNull(offset + 53) ? null : cursor.getShort(offset + 53) != 0);
        entity.setDonationEnable(cursor.isNull(offset + 54) ? null : cursor.getShort(offset + 54) != 0);
        entity.setDonationMessage(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setAdsStatus(cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56));
        entity.setAdsAllowFallbackToMelvodex(cursor.isNull(offset + 57) ? null : cursor.getShort(offset + 57) != 0);
        entity.setNewTtgType(cursor.isNull(offset + 58) ? null : cursor.getInt(offset + 58));
        // Offset + 59 is the last column, so the cursor must supply all 60 columns after the
        // offset for this method to read a row.
        entity.setCanRemoveAd(cursor.isNull(offset + 59) ? null : cursor.getShort(offset + 59) != 0);
    }

    @Override
    public Long updateKeyAfterInsert(TkForum entity, long rowId) {
        // After an insert, the row id SQLite reports is stored into the entity. An entity inserted
        // with a null id therefore ends up holding its assigned key, for example 17, and the same
        // value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TkForum entity) {
        // Returns null for a null entity instead of throwing. A non-null entity whose id was never
        // set also gives null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that the DAO may change entity objects, such as setting
        // the id in updateKeyAfterInsert.
        return true;
    }


}
