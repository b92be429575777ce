/*
 * Maps Sytaria entities to the SYTARIA SQLite table through greenDAO and provides ready-made
 * queries over that table. createTable and the upgrade methods shape the table. bindValues writes
 * an entity into a prepared statement, and the two readEntity methods rebuild or refill an entity
 * from a cursor row. Because of that, the Properties indexes, the column list, the bind indexes
 * and the read offsets must all stay in one order. Booleans are stored as INTEGER 1 or 0 and null
 * fields as SQL NULL. Most query methods filter by MELVODEX_FORUM_ID.
 */
package com.melvodex.base.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melvodex.base.cache.dao.entity.Sytaria;

import app.util.ForumUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The key type is Long, backed by the _id column; getKey gives null for an entity whose id is
 * still null.
 */
public class SytariaDao extends AbstractDao<Sytaria, Long> {

    /**
     * createTable, dropTable, clear and the upgrade methods spell the table name out in their SQL
     * instead of using this constant, so a rename must change all of them.
     */
    public static final String TABLENAME = "SYTARIA";

    /**
     * Properties of entity Sytaria.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column index. It equals the cursor offset in
         * readEntity and is one less than the bind index in bindValues: Name is 3, read at
         * offset+3 and bound at 4. Id alone is marked as primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SytariaId = new Property(1, String.class, "sytariaId", false, "SYTARIA_ID");
        public final static Property MelvodexForumId = new Property(2, String.class, "melvodexForumId", false, "MELVODEX_FORUM_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property LogoUrl = new Property(5, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property ParentForumId = new Property(7, String.class, "parentForumId", false, "PARENT_FORUM_ID");
        public final static Property ParentForumName = new Property(8, String.class, "parentForumName", false, "PARENT_FORUM_NAME");
        public final static Property ImageUrl = new Property(9, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * Boolean columns hold the 1 or 0 written by bindValues, or NULL when the field was null;
         * the queries below compare them with true, false or 0.
         */
        public final static Property IsSubscribe = new Property(10, Boolean.class, "isSubscribe", false, "IS_SUBSCRIBE");
        public final static Property CanSubscribe = new Property(11, Boolean.class, "canSubscribe", false, "CAN_SUBSCRIBE");
        public final static Property IsSubOnly = new Property(12, Boolean.class, "isSubOnly", false, "IS_SUB_ONLY");
        public final static Property IsLink = new Property(13, Boolean.class, "isLink", false, "IS_LINK");
        public final static Property IsProtected = new Property(14, Boolean.class, "isProtected", false, "IS_PROTECTED");
        public final static Property HasNotificationMode = new Property(15, Boolean.class, "hasNotificationMode", false, "HAS_NOTIFICATION_MODE");
        public final static Property IsCategory = new Property(16, Boolean.class, "isCategory", false, "IS_CATEGORY");
        public final static Property HasChild = new Property(17, Boolean.class, "hasChild", false, "HAS_CHILD");
        public final static Property Level = new Property(18, Integer.class, "level", false, "LEVEL");
        public final static Property NotificationMode = new Property(19, Integer.class, "notificationMode", false, "NOTIFICATION_MODE");
        public final static Property CategoryForumId = new Property(20, String.class, "categoryForumId", false, "CATEGORY_FORUM_ID");
        public final static Property MelvodexForumLogo = new Property(21, String.class, "melvodexForumLogo", false, "MELVODEX_FORUM_LOGO");
        public final static Property MuteStatus = new Property(22, Boolean.class, "muteStatus", false, "MUTE_STATUS");
        public final static Property ImagesJSONArrayString = new Property(23, String.class, "imagesJSONArrayString", false, "IMAGES_JSONARRAY_STRING");
        public final static Property IsForumData = new Property(24, Boolean.class, "isForumData", false, "IS_FORUMDATA");
        public final static Property CanCreatePoll = new Property(25, Boolean.class, "canCreatePoll", false, "CAN_CREATE_POLL");
    }

    /**
     * Both constructors pass the table config on to greenDAO; the second also links this DAO to a
     * session.
     */
    public SytariaDao(DaoConfig config) {
        super(config);
    }

    public SytariaDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is used for the table and the index, so with ifNotExists the call does
        // nothing harmful on a database that already has both.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserting with a NULL
        // id makes SQLite assign one; updateKeyAfterInsert relies on this. Column order here is
        // Property order 0 to 25.
        db.execSQL("CREATE TABLE " + constraint + "\"SYTARIA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SYTARIA_ID\" TEXT NOT NULL ," + // 1: sytariaId
                "\"MELVODEX_FORUM_ID\" TEXT," + // 2: melvodexForumId
                "\"NAME\" TEXT," + // 3: name
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"LOGO_URL\" TEXT," + // 5: logoUrl
                "\"URL\" TEXT," + // 6: url
                "\"PARENT_FORUM_ID\" TEXT," + // 7: parentForumId
                "\"PARENT_FORUM_NAME\" TEXT," + // 8: parentForumName
                "\"IMAGE_URL\" TEXT," + // 9: imageUrl
                "\"IS_SUBSCRIBE\" INTEGER," + // 10: isSubscribe
                "\"CAN_SUBSCRIBE\" INTEGER," + // 11: canSubscribe
                "\"IS_SUB_ONLY\" INTEGER," + // 12: isSubOnly
                "\"IS_LINK\" INTEGER," + // 13: isLink
                "\"IS_PROTECTED\" INTEGER," + // 14: isProtected
                "\"HAS_NOTIFICATION_MODE\" INTEGER," + // 15: hasNotificationMode
                "\"IS_CATEGORY\" INTEGER," + // 16: isCategory
                "\"HAS_CHILD\" INTEGER," + // 17: hasChild
                "\"LEVEL\" INTEGER," + // 18: level
                "\"NOTIFICATION_MODE\" INTEGER," + // 19: notificationMode
                "\"CATEGORY_FORUM_ID\" TEXT," + // 20: categoryForumId
                "\"MELVODEX_FORUM_LOGO\" TEXT," + // 21: melvodexForumLogo
                "\"MUTE_STATUS\" INTEGER," + // 22: muteStatus
                "\"IMAGES_JSONARRAY_STRING\" TEXT," + // 23: imagesJSONArrayString
                "\"IS_FORUMDATA\" INTEGER," + // 24: isForumData
                "\"CAN_CREATE_POLL\" INTEGER);"); // 25: canCreatePoll
        // The pair (SYTARIA_ID, MELVODEX_FORUM_ID) is unique, so a plain insert of a second row
        // with the same pair fails; fetchSytaria relies on this to expect at most one row. SQLite
        // treats NULL values as distinct in a unique index, so rows with a null MELVODEX_FORUM_ID
        // are not held to this rule.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SYTARIA_SYTARIA_ID_MELVODEX_FORUM_ID ON SYTARIA" +
                " (\"SYTARIA_ID\",\"MELVODEX_FORUM_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also drops its unique index; without ifExists the
        // statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYTARIA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, Sytaria entity) {
        // The statement is reused across entities, so old bindings are cleared first; a field
        // skipped below because it is null then stays NULL instead of keeping the last entity's
        // value.
        stmt.clearBindings();
 
        // Bind index is the Property index plus one because SQLite parameters start at 1; a null
        // id leaves _id NULL so SQLite assigns it.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SYTARIA_ID is NOT NULL in the schema and is bound without a null check, so an entity
        // with a null sytariaId cannot be stored.
        stmt.bindString(2, entity.getSytariaId());
 
        String melvodexForumId = entity.getMelvodexForumId();
        if (melvodexForumId != null) {
            stmt.bindString(3, melvodexForumId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(6, logoUrl);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String parentForumId = entity.getParentForumId();
        if (parentForumId != null) {
            stmt.bindString(8, parentForumId);
        }
 
        String parentForumName = entity.getParentForumName();
        if (parentForumName != null) {
            stmt.bindString(9, parentForumName);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(10, imageUrl);
        }
 
        // Booleans are written as 1 or 0; a null Boolean is left unbound, stored as NULL and read
        // back as null, not as false.
        Boolean isSubscribe = entity.isSubscribe();
        if (isSubscribe != null) {
            stmt.bindLong(11, isSubscribe ? 1L: 0L);
        }
 
        Boolean canSubscribe = entity.canSubscribe();
        if (canSubscribe != null) {
            stmt.bindLong(12, canSubscribe ? 1L: 0L);
        }
 
        Boolean isSubOnly = entity.isSubOnly();
        if (isSubOnly != null) {
            stmt.bindLong(13, isSubOnly ? 1L: 0L);
        }
 
        Boolean isLink = entity.isLink();
        if (isLink != null) {
            stmt.bindLong(14, isLink ? 1L: 0L);
        }
 
        Boolean isProtected = entity.isProtected();
        if (isProtected != null) {
            stmt.bindLong(15, isProtected ? 1L: 0L);
        }
 
        Boolean hasNotificationMode = entity.getHasNotificationMode();
        if (hasNotificationMode != null) {
            stmt.bindLong(16, hasNotificationMode ? 1L: 0L);
        }
 
        Boolean isCategory = entity.isCategory();
        if (isCategory != null) {
            stmt.bindLong(17, isCategory ? 1L: 0L);
        }
 
        Boolean hasChild = entity.hasChild();
        if (hasChild != null) {
            stmt.bindLong(18, hasChild ? 1L: 0L);
        }
 
        // Integer fields are widened to long for bindLong; a null level stays NULL, which
        // fetchPathData and getLevelZeroOneCount never match.
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(19, level);
        }
 
        Integer notificationMode = entity.getNotificationMode();
        if (notificationMode != null) {
            stmt.bindLong(20, notificationMode);
        }
 
        String categoryForumId = entity.getCategoryForumId();
        if (categoryForumId != null) {
            stmt.bindString(21, categoryForumId);
        }
 
        String melvodexForumLogo = entity.getMelvodexForumLogo();
        if (melvodexForumLogo != null) {
            stmt.bindString(22, melvodexForumLogo);
        }
 
        Boolean muteStatus = entity.isMuteStatus();
        if (muteStatus != null) {
            stmt.bindLong(23, muteStatus ? 1L: 0L);
        }
 
        String imagesJSONArrayString = entity.getImagesJSONArrayString();
        if (imagesJSONArrayString != null) {
            stmt.bindString(24, imagesJSONArrayString);
        }
 
        Boolean isForumData = entity.getForumData();
        if (isForumData != null) {
            stmt.bindLong(25, isForumData ? 1L: 0L);
        }
 
        Boolean canCreatePoll = entity.getCanCreatePoll();
        if (canCreatePoll != null) {
            stmt.bindLong(26, canCreatePoll ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Sytaria readEntity(Cursor cursor, int offset) {
        // Argument order must match Properties indexes 0 to 25 and the Sytaria constructor;
        // adding a column means updating createTable, bindValues and both readEntity methods in
        // the same order.
        Sytaria entity = new Sytaria( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // sytariaId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // melvodexForumId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // logoUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // parentForumId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // parentForumName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // imageUrl
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isSubscribe
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // canSubscribe
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isSubOnly
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isLink
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isProtected
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // hasNotificationMode
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isCategory
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // hasChild
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // level
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // notificationMode
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // categoryForumId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // melvodexForumLogo
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // muteStatus
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // imagesJSONArrayString
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // isForumData
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0 // canCreatePoll
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Sytaria entity, int offset) {
        // Refills an existing object in place instead of creating one; each setter must read the
        // same offset as the matching constructor argument in the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No null check here, matching the NOT NULL SYTARIA_ID column.
        entity.setSytariaId(cursor.getString(offset + 1));
        entity.setMelvodexForumId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setParentForumId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setParentForumName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any non-zero stored value reads as true; getShort is enough since bindValues only writes
        // 1 or 0.
        entity.setSubscribe(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setCanSubscribe(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsSubOnly(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setIsLink(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setIsProtected(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setHasNotificationMode(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setIsCategory(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setHasChild(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setLevel(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setNotificationMode(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setCategoryForumId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMelvodexForumLogo(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMuteStatus(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setImagesJSONArrayString(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setForumData(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setCanCreatePoll(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(Sytaria entity, long rowId) {
        // rowId is the new row's SQLite rowid, which equals _id; storing it on the entity makes
        // later updates and deletes of that object target the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Sytaria entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Removes every sytaria row for one forum in a single statement; entities already loaded in
     * memory stay attached to the session and may hold deleted data.
     */
    public void deleteDataWithFid(String melvodexForumId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.MelvodexForumId.eq(melvodexForumId))
                .buildDelete().executeDeleteWithoutDetachingEntities();

    }

    /**
     * Only categories whose URL is exactly the empty string match; a row with a NULL URL fails the
     * equality and is left out. Results are sorted by name.
     */
    public ArrayList<Sytaria> fetchCategoryAndNotLinkData(String melvodexForumId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.MelvodexForumId.eq(melvodexForumId), Properties.IsCategory.eq(true), Properties.Url.eq("")).orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }

    /**
     * Same empty-URL rule as above; a row with IS_SUB_ONLY NULL does not equal false and is
     * excluded as well.
     */
    public ArrayList<Sytaria> fetchNotSubonlyAndNotLinkData(String melvodexForumId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.MelvodexForumId.eq(melvodexForumId), Properties.IsSubOnly.eq(false), Properties.Url.eq("")).orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }


    /**
     * No ORDER BY is set, so rows come in whatever order SQLite returns them.
     */
    public ArrayList<Sytaria> fetchCategoryData(String melvodexForumId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        return new ArrayList<>(qb.where(Properties.MelvodexForumId.eq(melvodexForumId), Properties.IsCategory.eq(true)).build()
                .list());
    }

    /**
     * Unlike fetchCategoryData, greenDAO's list is returned as is rather than wrapped in a new
     * ArrayList; for example, limit 5 with 12 matching categories yields 5 rows.
     */
    public List<Sytaria> fetchCategoryDataOrderAscByName(String melvodexForumId, int limit) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        // Rows are ordered by name before the limit is applied, so the first rows by name are
        // returned.
        return qb.where(Properties.MelvodexForumId.eq(melvodexForumId), Properties.IsCategory.eq(true)).orderAsc(Properties.Name).limit(limit).list();
    }

    /**
     * Returns the forum's rows whose PARENT_FORUM_ID equals the given sytariaId, unordered; an id
     * with no children gives an empty list.
     */
    public ArrayList<Sytaria> fetchChildData(String melvodexForumId, String sytariaId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        return new ArrayList<>(qb.where(Properties.MelvodexForumId.eq(melvodexForumId), Properties.ParentForumId.eq(sytariaId)).build()
                .list());

    }
    /**
     * A row is kept only when IS_SUBSCRIBE is 1 and IS_SUB_ONLY is 0; a NULL in either column
     * drops it.
     */
    public ArrayList<Sytaria> fetchSubscribedAndNotSubonlyData(String melvodexForumId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.MelvodexForumId.eq(melvodexForumId), Properties.IsSubscribe.eq(true), Properties.IsSubOnly.eq(false))
                .orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }
    /**
     * The conditions are joined with AND, so their order here does not change the result.
     */
    public ArrayList<Sytaria> fetchUnSubscribedAndNotSubonlyData(String melvodexForumId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.IsSubscribe.eq(false), Properties.IsSubOnly.eq(false),Properties.MelvodexForumId.eq(melvodexForumId))
                .orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }

    /**
     * The int is compared with the TEXT MELVODEX_FORUM_ID column, so 12 matches a row stored as
     * "12". Only rows with IS_FORUMDATA equal to 1 are returned.
     */
    public ArrayList<Sytaria> fetchForumData(int melvodexForumId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.MelvodexForumId.eq(melvodexForumId),Properties.IsForumData.eq(true)).orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }


    /**
     * keyword is placed between two % wildcards, so "ab" matches any name containing ab; a % or _
     * inside keyword also acts as a wildcard. SQLite's LIKE ignores case for ASCII letters by
     * default.
     */
    public ArrayList<Sytaria> fetchDataWithKeyword(String melvodexForumId,String keyword) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.MelvodexForumId.eq(melvodexForumId), Properties.Name.like("%"+keyword+"%")).orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }

    /**
     * fetchDataWithKeyword with the added IS_SUB_ONLY = 0 filter.
     */
    public ArrayList<Sytaria> fetchDataWithKeywordNotSubonly(String melvodexForumId, String keyword) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.MelvodexForumId.eq(melvodexForumId),Properties.IsSubOnly.eq(false), Properties.Name.like("%"+keyword+"%")).orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }

    /**
     * Also requires IS_SUBSCRIBE = 0, so subscribed rows, and rows with either flag NULL, are
     * dropped.
     */
    public ArrayList<Sytaria> fetchDataWithKeywordNotSubonlyNotFollow(String melvodexForumId, String keyword) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.MelvodexForumId.eq(melvodexForumId), Properties.IsSubOnly.eq(false), Properties.IsSubscribe.eq(false), Properties.Name.like("%"+keyword+"%")).orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }



    /**
     * Turns the int into its decimal text, 7 becoming "7", and delegates, so both overloads run
     * one query.
     */
    public ArrayList<Sytaria> fetchDataWithOrderAsc(int melvodexForumId) {
        return fetchDataWithOrderAsc(String.valueOf(melvodexForumId));
    }

    /**
     * Every row of the forum, sorted by name with no other filter.
     */
    public ArrayList<Sytaria> fetchDataWithOrderAsc(String melvodexForumId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.MelvodexForumId.eq(melvodexForumId)).orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }

    /**
     * The first argument is matched against MELVODEX_FORUM_ID, not SYTARIA_ID. Names need not be
     * unique, so several rows can match; with no ORDER BY, which of them comes first depends on
     * SQLite.
     */
    public Sytaria fetchDataWithSytariaName(int sytariaId,String sytariaName) {
        ArrayList<Sytaria> sytariaInfoList = new ArrayList<>(queryBuilder()
                .where(Properties.MelvodexForumId.eq(sytariaId), Properties.Name.eq(sytariaName)).build()
                .list());
        // Returns null when ForumUtils.isCollectionEmpty reports the list empty, otherwise the
        // first row.
        if(ForumUtils.isCollectionEmpty(sytariaInfoList))
            return null;
        else return sytariaInfoList.get(0);
    }

    /**
     * Subscribed rows of one forum, unordered; IS_SUB_ONLY is not checked here.
     */
    public ArrayList<Sytaria> fetchSubscribeSubforums(String melvodexForumId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        return new ArrayList<>(qb.where(Properties.MelvodexForumId.eq(melvodexForumId),Properties.IsSubscribe.eq(true))
                .build().list());
    }

    /**
     * Rows from all the other forums are merged into one list sorted only by name, so names from
     * different forums interleave.
     */
    public ArrayList<Sytaria> fetchSubscribedAndNotSubonlyDataExceptGlobalSytaria(String melvodexForumId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        // notEq keeps subscribed rows from every other forum; rows with a NULL MELVODEX_FORUM_ID
        // are also dropped because NULL never compares unequal.
        qb.where(Properties.IsSubscribe.eq(true), Properties.MelvodexForumId.notEq(melvodexForumId), Properties.IsSubOnly.eq(false))
                .orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }
    /**
     * Searches every forum; keyword followed by % matches names that start with it, so "ab"
     * matches "abc" but not "cab".
     */
    public ArrayList<Sytaria> fetchDataStartWithKeywordNotSubonly(String keyword) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.IsSubOnly.eq(false), Properties.Name.like(keyword+"%")).orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }

    /**
     * Same filter as the two-argument overload but across the whole table.
     */
    public ArrayList<Sytaria> fetchDataWithKeywordNotSubonly(String keyword) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.IsSubOnly.eq(false), Properties.Name.like("%"+keyword+"%")).orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }

    /**
     * Across all forums, keeping subscribed rows with IS_SUB_ONLY = 0 whose name contains keyword.
     */
    public ArrayList<Sytaria> fetchDataWithKeywordNotSubonlyIsFollow(String keyword) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.IsSubOnly.eq(false), Properties.IsSubscribe.eq(true),Properties.Name.like("%"+keyword+"%")).orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }

    /**
     * Here the keyword comes first and the forum id second, the reverse of
     * fetchDataWithKeywordNotSubonly(String, String), so arguments swapped by mistake still
     * compile.
     */
    public ArrayList<Sytaria> fetchDataWithKeywordNotSubonlyIsFollow(String keyword,String melvodexForumId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.MelvodexForumId.eq(melvodexForumId), Properties.IsSubOnly.eq(false), Properties.IsSubscribe.eq(true),Properties.Name.like("%"+keyword+"%")).orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }
    /**
     * No forum filter: subscribed rows with IS_SUB_ONLY = 0 from the whole table, sorted by name.
     */
    public ArrayList<Sytaria> fetchSubscribedAndNotSubonlyData() {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.IsSubscribe.eq(true), Properties.IsSubOnly.eq(false)).orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }

    /**
     * The unsubscribed counterpart of the method above, also across all forums.
     */
    public ArrayList<Sytaria> fetchUnSubscribedAndNotSubonlyData() {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.IsSubscribe.eq(false), Properties.IsSubOnly.eq(false)).orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }

    /**
     * Passes the int as its decimal text, so 7 looks up the forum id "7".
     */
    public Sytaria fetchSytaria(int melvodexForumId,String sytariaId) {
        return fetchSytaria(String.valueOf(melvodexForumId),sytariaId);
    }

    public Sytaria fetchSytaria(String melvodexForumId,String sytariaId) {

        // A null argument returns null before any query is built.
        if(null == melvodexForumId || null == sytariaId)
            return null;

        QueryBuilder<Sytaria> qb = queryBuilder();
        // unique() returns null when nothing matches and throws if more than one row does; both
        // arguments are non-null here, so the unique index allows at most one match.
        Object sytaria = qb.where(Properties.MelvodexForumId.eq(melvodexForumId), Properties.SytariaId
                .eq(sytariaId)).build()
                .unique();
        if(null == sytaria)
            return null;

        return (Sytaria)sytaria;
    }

    public ArrayList<Sytaria> fetchPathData(String melvodexForumId,String sytariaId) {

        // The start row supplies the category and level that bound the query below; the lookup
        // goes through fetchSytaria, so a null argument also ends in null.
        Sytaria sytaria = fetchSytaria(melvodexForumId,sytariaId);
        if(null == sytaria){
            // Null, not an empty list, when the start sytaria is missing; callers must check for
            // it.
            return null;
        }
        QueryBuilder<Sytaria> qb = queryBuilder();
        // Returns the rows from the same category whose level is at or below this sytaria's
        // level, sorted from the top down. For example, a sytaria at level 2 yields the rows at
        // levels 0, 1 and 2 that share its CATEGORY_FORUM_ID. This is not a strict parent chain;
        // siblings at the same levels are included too.
        qb.where(Properties.MelvodexForumId.eq(melvodexForumId),Properties.CategoryForumId.eq(sytaria.getCategoryForumId()), Properties.Level.le(sytaria.getLevel()))
                .orderAsc(Properties.Level);
        return new ArrayList<>(qb.list());
    }

    public Sytaria fetchParent(String melvodexForumId,String sytariaId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
       // Same lookup as fetchSytaria but without the null guard on its arguments.
       Object result = qb.where(Properties.MelvodexForumId.eq(melvodexForumId),Properties.SytariaId.eq(sytariaId))
                .unique();
       if(null == result)
           return null;
       return (Sytaria)result;
    }

    /**
     * The keyword variant of fetchNotSubonlyAndNotLinkData, with the same empty-URL and
     * IS_SUB_ONLY = 0 rules plus a name containing key.
     */
    public ArrayList<Sytaria> fetchNotSubOnlyAndNotLinkDataSytariaListWithKeyword(String forumId,String key) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.MelvodexForumId.eq(forumId), Properties.IsSubOnly.eq(false), Properties.Url.eq(""), Properties.Name.like("%"+key+"%"))
                .orderAsc(Properties.Name);
        return new ArrayList<>(qb.list());
    }

    /**
     * where and whereOr are joined with AND, giving forum = ? AND (LEVEL = 0 OR LEVEL = 1); rows
     * at levels 0, 1, 1 and 2 count as 3, and a NULL level is not counted.
     */
    public long getLevelZeroOneCount(String melvodexForumId) {
        QueryBuilder<Sytaria> qb = queryBuilder();
        qb.where(Properties.MelvodexForumId.eq(melvodexForumId))
                .whereOr(Properties.Level.eq(0), Properties.Level.eq(1));
        // buildCount runs a COUNT query, so no entities are loaded.
        return qb.buildCount().count();
    }

    /**
     * eq(0) compares IS_SUB_ONLY with the 0 that bindValues writes for false; the list is returned
     * without copying into an ArrayList.
     */
    public List<Sytaria> getNonSubonlySubscribeSubforumsOrderByNameAsc(int melvodexForumId) {
        return queryBuilder()
                .where(Properties.MelvodexForumId.eq(melvodexForumId),
                    Properties.IsSubscribe.eq(true),
                    Properties.IsSubOnly.eq(0))
                .orderAsc(Properties.Name).list();
    }

    /**
     * Same filter as fetchSubscribeSubforums, but it takes an int forum id and returns greenDAO's
     * list directly.
     */
    public List<Sytaria> getSubscribeSubforums(int melvodexForumId) {
        return queryBuilder().
                where(Properties.MelvodexForumId.eq(melvodexForumId),
                        Properties.IsSubscribe.eq(true)).
                build().list();
    }


    /**
     * Like getSubscribeSubforums but sorted by name.
     */
    public List<Sytaria> getSubscribeSubforumsOrderbyAsc(int ftid) {
        QueryBuilder<Sytaria> queryBuilder = queryBuilder();
        return queryBuilder.where(Properties.MelvodexForumId.eq(ftid),
                Properties.IsSubscribe.eq(true)).orderAsc(Properties.Name).list();
    }

    /**
     * The column is appended to the table, and rows that already exist get NULL, which readEntity
     * turns into a null imagesJSONArrayString. Running it a second time fails, because SQLite
     * rejects a duplicate column name.
     */
    public static void upgradeTableFrom19To20(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'SYTARIA' ADD COLUMN 'IMAGES_JSONARRAY_STRING' TEXT");
    }

    /**
     * Deletes every row but keeps the table and its index; being a static raw statement, it does
     * not touch any entities a DAO holds in memory.
     */
    public static void clear(SQLiteDatabase db) {
        db.execSQL("DELETE FROM 'SYTARIA'");
    }

    /**
     * Existing rows get a NULL IS_FORUMDATA, so fetchForumData, which needs 1, skips them until
     * they are written again.
     */
    public static void upgradeTableFrom2324To25(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'SYTARIA' ADD COLUMN 'IS_FORUMDATA' INTEGER");
    }

    /**
     * Old rows read back with a null canCreatePoll until they are stored again.
     */
    public static void upgradeTableFrom27To28(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'SYTARIA' ADD COLUMN 'CAN_CREATE_POLL' INTEGER");
    }
}
