/*
 * Keeps per-forum user records in one SQLite table named info, keyed by forum id together with a
 * username column that holds the display name when set and the forum username otherwise.
 * getInstance hands out one shared helper. saveUsers writes a batch in one transaction, and for
 * each user it first calls restoreInviteEmailFlag, so the invite-email flag already stored under
 * that key is carried into the row that insert or replace writes. onCreate builds the version 4
 * schema, and onUpgrade adds the columns that a version 1, 2 or 3 file lacks.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util2.AnalyticsHelper;

import com.melvodex.base.model.UserBean;

import java.util.List;

@Deprecated public class UserInfoDbHelper extends SQLiteOpenHelper {

   public static final String TAG = UserInfoDbHelper.class.getSimpleName();

   public static UserInfoDbHelper instance;

   /**
    * Creates the instance lazily with a double check under the class lock; the helper is built on
    * the application context, so the shared instance does not keep the caller's context.
    */
   public static UserInfoDbHelper getInstance(Context context) {
      if (instance == null) {
         synchronized (UserInfoDbHelper.class) {
            if (instance == null) {
               instance = new UserInfoDbHelper(context.getApplicationContext());
            }
         }
      }
      return instance;
   }

   public UserInfoDbHelper(Context context) {
      // Opens auto_complete.db at schema version 4; SQLiteOpenHelper calls onCreate for a new file
      // and onUpgrade when the file's stored version is lower.
      super(context, "auto_complete.db", null, 4);
   }

   /**
    * The composite primary key on forumid and username is what makes insert or replace in
    * saveUsers overwrite an existing user; username defaults to a single space and userid to the
    * text 0.
    */
   @Override public void onCreate(SQLiteDatabase db) {
      String USER_TABLE_CREATE = "create table if not exists " + TABLE_INFO
         + " ( " + TABLE_FORUMID
         + " varchar not null, "
         + TABLE_USERNAME
         + " nvarchar not null default (' '), "
         + TABLE_USERID
         + " varchar default ('0'), "
         + TABLE_DISPLAYNAME
         + " nvarchar, "
         + TABLE_ICON_URL
         + " varchar, "
         + TABLE_SECOND_ICON_URL
         + " varchar, "
         + TABLE_TAPA_USER
         + " integer,"
         + TABLE_VIP
         + " integer,"
         + COL_TAPA_USERNAME
         + " varchar(255),"
         + COL_TAPA_AVATAR
         + " nvarchar,"
         + COL_IS_SEND_INVITE_EMAIL
         + " integer,primary key("
         + TABLE_FORUMID
         + ","
         + TABLE_USERNAME
         + "))";
      db.execSQL(USER_TABLE_CREATE);
   }

   /**
    * The branch is picked by the target version, then by the old version, so each case adds only
    * what the old file lacks. For example, going from 2 to 4 lands in case 4 with oldVersion 2 and
    * adds tapa_username, tapa_avatar and is_send_invite_email. Any path from version 1 first
    * deletes rows whose username is the single-space default. A target outside 2 to 4 drops the
    * table and recreates it, losing its rows.
    */
   @Override public void onUpgrade(SQLiteDatabase db, int oldVersion,
      int newVersion) {
      if (newVersion > oldVersion) {
         switch (newVersion) {
            case 2:
               db.execSQL("delete from " + TABLE_INFO + " where "
                  + TABLE_USERNAME + " =' '");
               db.execSQL("alter table " + TABLE_INFO + " add " + TABLE_TAPA_USER
                  + " integer default(0)");
               db.execSQL(
                  "alter table " + TABLE_INFO + " add " + TABLE_VIP
                     + " integer default(0)");
               break;
            case 3:
               if (oldVersion == 1) {
                  db.execSQL("delete from " + TABLE_INFO + " where "
                     + TABLE_USERNAME + " =' '");
                  db.execSQL("alter table " + TABLE_INFO + " add "
                     + TABLE_TAPA_USER + " integer default(0)");
                  db.execSQL("alter table " + TABLE_INFO + " add " + TABLE_VIP
                     + " integer default(0)");
                  db.execSQL("alter table " + TABLE_INFO + " add "
                     + COL_TAPA_USERNAME + " varchar(255)");
                  db.execSQL(
                     "alter table " + TABLE_INFO + " add " + COL_TAPA_AVATAR
                        + " nvarchar");
               } else {
                  db.execSQL("alter table " + TABLE_INFO + " add "
                     + COL_TAPA_USERNAME + " varchar(255)");
                  db.execSQL(
                     "alter table " + TABLE_INFO + " add " + COL_TAPA_AVATAR
                        + " nvarchar");
               }
               break;
            case 4:
               if (oldVersion == 1) {
                  db.execSQL("delete from " + TABLE_INFO + " where "
                     + TABLE_USERNAME + " =' '");
                  db.execSQL("alter table " + TABLE_INFO + " add "
                     + TABLE_TAPA_USER + " integer default(0)");
                  db.execSQL("alter table " + TABLE_INFO + " add " + TABLE_VIP
                     + " integer default(0)");
                  db.execSQL("alter table " + TABLE_INFO + " add "
                     + COL_TAPA_USERNAME + " varchar(255)");
                  db.execSQL(
                     "alter table " + TABLE_INFO + " add " + COL_TAPA_AVATAR
                        + " nvarchar");
                  db.execSQL("alter table " + TABLE_INFO + " add "
                     + COL_IS_SEND_INVITE_EMAIL + " integer");
               } else if (oldVersion == 2) {
                  db.execSQL("alter table " + TABLE_INFO + " add "
                     + COL_TAPA_USERNAME + " varchar(255)");
                  db.execSQL(
                     "alter table " + TABLE_INFO + " add " + COL_TAPA_AVATAR
                        + " nvarchar");
                  db.execSQL("alter table " + TABLE_INFO + " add "
                     + COL_IS_SEND_INVITE_EMAIL + " integer");
               } else {
                  db.execSQL("alter table " + TABLE_INFO + " add "
                     + COL_IS_SEND_INVITE_EMAIL + " integer");
               }
               break;
            default:
               // The recreate statement repeats the one in onCreate, so the two column lists must
               // be kept in step.
               db.execSQL("drop table if exists " + TABLE_INFO);
               db.execSQL("create table if not exists " + TABLE_INFO + " ( "
                  + TABLE_FORUMID
                  + " varchar not null, "
                  + TABLE_USERNAME
                  + " nvarchar not null default (' '), "
                  + TABLE_USERID
                  + " varchar default ('0'), "
                  + TABLE_DISPLAYNAME
                  + " nvarchar, "
                  + TABLE_ICON_URL
                  + " varchar, "
                  + TABLE_SECOND_ICON_URL
                  + " varchar, "
                  + TABLE_TAPA_USER
                  + " integer,"
                  + TABLE_VIP
                  + " integer,"
                  + COL_TAPA_USERNAME
                  + " varchar(255),"
                  + COL_TAPA_AVATAR
                  + " nvarchar,"
                  + COL_IS_SEND_INVITE_EMAIL
                  + " integer,primary key("
                  + TABLE_FORUMID
                  + ","
                  + TABLE_USERNAME
                  + "))");
               break;
         }
      }
   }

   /**
    * True for null, empty or whitespace-only text; for example "  " counts as blank.
    */
   public final boolean isBlank(String str) {
      return str == null || str.trim().length() == 0;
   }

   /**
    * Returns at once for a null or empty list. Each user is written under the key (forumId,
    * display name or else forum username), so saving the same user again replaces its row. For
    * example, username bob with a blank display name is stored under bob, and the displayname
    * column gets the raw, possibly blank, display name. An exception inside the loop is printed,
    * and the transaction then ends without being marked successful, so the batch is rolled back.
    */
   public void saveUsers(String forumId, List<UserBean> users) {
      if (users == null || users.size() == 0) return;
      SQLiteDatabase db = null;
      try {
         db = getWritableDatabase();
         db.beginTransaction();
         for (UserBean user : users) {
            // A user with neither name would have no key, so it is skipped.
            if (isBlank(user.getForumUsername()) && isBlank(
               user.getForumUserDisplayName())) {
               continue;
            }
            String displayName =
               isBlank(user.getForumUserDisplayName()) ? user.getForumUsername()
                  : user.getForumUserDisplayName();
            // This must run before the insert. It copies the stored flag onto the user, and the
            // insert writes user.getIsSendInviteEmail() back, so the flag survives the replace.
            restoreInviteEmailFlag(forumId, user, db);
            // The fuid is bound as text, second_icon_url as an empty string, and the two booleans
            // as 1 or 0.
            db.execSQL("insert or replace into "
                  + TABLE_INFO
                  + " ("
                  + TABLE_FORUMID
                  + ","
                  + TABLE_USERNAME
                  + ","
                  + TABLE_DISPLAYNAME
                  + ","
                  + TABLE_USERID
                  + ","
                  + TABLE_ICON_URL
                  + ","
                  + TABLE_SECOND_ICON_URL
                  + ","
                  + TABLE_TAPA_USER
                  + ","
                  + TABLE_VIP
                  + ","
                  + COL_TAPA_AVATAR
                  + ","
                  + COL_TAPA_USERNAME
                  + ","
                  + COL_IS_SEND_INVITE_EMAIL
                  + ") "
                  + "values (?,?,?,?,?,?,?,?,?,?,?)", new Object[] { forumId,
                  displayName,
                  user.getForumUserDisplayName(), "" + user.getFuid(),
                  user.getForumAvatarUrl(), "", user.isTapaUser() ? 1 : 0,
                  user.isVip() ? 1 : 0, user.getTapaAvatarUrl(),
                  user.getTapaUsername(), user.getIsSendInviteEmail() });
         }
         db.setTransactionSuccessful();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            db.endTransaction();
         } catch (Exception e) {
            e.printStackTrace();
         }
         if (db != null) {
            try {
               // The connection is closed after every batch, so the next call reopens it through
               // getWritableDatabase.
               db.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }


   /**
    * Looks up the row by forum id and the stored username key (the display name when set, else
    * the forum username) and copies its invite-email flag onto the
    * user; with no row the user is left unchanged. String.valueOf binds a null argument as the
    * text "null".
    */
   public final void restoreInviteEmailFlag(String forumId, UserBean user,
      SQLiteDatabase database) {
      StringBuilder sql = AnalyticsHelper.newBuilderFive("select *", " from ",
         UserInfoDbHelper.TABLE_INFO, " where ",
         UserInfoDbHelper.TABLE_FORUMID);
      AnalyticsHelper.appendFourStrings(sql, " = ", "?", " and ",
         UserInfoDbHelper.TABLE_USERNAME);
      sql.append(" = ").append("?");
      // The two placeholders bind, in order, the forum id and the same username key that saveUsers
      // inserts under, so this finds the row that is about to be replaced.
      Cursor c = database.rawQuery(sql.toString(), new String[] {
         String.valueOf(forumId), String.valueOf(
            isBlank(user.getForumUserDisplayName()) ? user.getForumUsername()
               : user.getForumUserDisplayName()) });
      // Only the first row is read; the primary key allows at most one match.
      if (c != null && c.moveToFirst()) {
         {
            int isSendInviteEmail = c.getInt(c.getColumnIndex(
               UserInfoDbHelper.COL_IS_SEND_INVITE_EMAIL));
            user.setIsSendInviteEmail(isSendInviteEmail);
         }
      }
      if (c != null && !c.isClosed()) {
         c.close();
      }
   }

   /**
    * Looks up the row by forum id and forum username; a flag counts as set only when the stored value is
    * exactly 1.
    */
   public final void readUserFlags(String forumId, UserBean user,
      SQLiteDatabase database) {
      StringBuilder sql = AnalyticsHelper.newBuilderFive("select *", " from ",
         UserInfoDbHelper.TABLE_INFO, " where ",
         UserInfoDbHelper.TABLE_FORUMID);
      AnalyticsHelper.appendFourStrings(sql, " = ", "?", " and ",
         UserInfoDbHelper.TABLE_USERNAME);
      sql.append(" = ").append("?");
      // Here the username key is the forum username as it is, without the display-name preference
      // that saveUsers and restoreInviteEmailFlag apply.
      Cursor c = database.rawQuery(sql.toString(), new String[] {
         String.valueOf(forumId), String.valueOf(user.getForumUsername()) });
      if (c != null && c.moveToFirst()) {
         {
            boolean isTapaUser =
               c.getInt(c.getColumnIndex(UserInfoDbHelper.TABLE_TAPA_USER)) == 1;
            boolean isVip = c.getInt(
               c.getColumnIndex(UserInfoDbHelper.TABLE_VIP)) == 1;
         }
      }
      if (c != null && !c.isClosed()) {
         c.close();
      }
   }

   //table name
   private static final String TABLE_INFO = "info";

   /**
    * Together with username, this forms the primary key.
    */
   private static final String TABLE_FORUMID = "forumid";

   /**
    * Holds the display name when set, else the forum username; its single-space default is what
    * the upgrades from version 1 delete.
    */
   private static final String TABLE_USERNAME = "username";

   private static final String TABLE_USERID = "userid";

   private static final String TABLE_DISPLAYNAME = "displayname";

   private static final String TABLE_ICON_URL = "icon_url";

   private static final String TABLE_SECOND_ICON_URL = "second_icon_url";

   /**
    * saveUsers writes this as 1 or 0; upgrades give the column a default of 0.
    */
   private static final String TABLE_TAPA_USER = "tapa_user";

   private static final String TABLE_VIP = "vip";

   private static final String COL_TAPA_AVATAR = "tapa_avatar";

   private static final String COL_TAPA_USERNAME = "tapa_username";

   /**
    * restoreInviteEmailFlag carries this across saves; onUpgrade adds it only when moving to
    * version 4.
    */
   private static final String COL_IS_SEND_INVITE_EMAIL =
      "is_send_invite_email";
}
