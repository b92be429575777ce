/*
 * Keeps one custom tab order per forum id in taborder_table, stored as a Java-serialized ArrayList
 * of CustomizationTabBean. getTabOrder reads the single row for a forum id and deserializes it.
 * saveTabOrder first calls getTabOrder to choose between updating and replacing the row, then
 * serializes the new list into the extra column. The caller supplies the database name and
 * version. onUpgrade clears stored orders only on an upgrade from version 1 to version 2.
 */
package app.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvodex.base.forum.tab.CustomizationTabBean;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class TabOrderDbHelper extends SQLiteOpenHelper {

    public TabOrderDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// fid is INTEGER PRIMARY KEY, so it aliases the rowid and each forum id has at most one
		// row. The replace in saveTabOrder relies on this to overwrite instead of adding rows.
		String sql= "CREATE TABLE IF NOT EXISTS taborder_table (fid INTEGER PRIMARY KEY,extra BLOB);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact 1 to 2 step deletes the rows. For example, an upgrade from 1 to 3 keeps
        // them. The table itself is never dropped here, so the CREATE IF NOT EXISTS that follows
        // changes nothing when the table already exists.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("DELETE FROM 'taborder_table'");
        }
		String sql="CREATE TABLE IF NOT EXISTS taborder_table (fid INTEGER PRIMARY KEY,extra BLOB);";
		db.execSQL(sql);
	}

    /** The stored tab order of the forum, or an empty list when none is stored. */
    public ArrayList<CustomizationTabBean> getTabOrder(String fid) {
        SQLiteDatabase dataLoad = null;
        ArrayList<CustomizationTabBean> oldList = new ArrayList<CustomizationTabBean>();
        try {
            dataLoad = this.getReadableDatabase();
            Cursor cursor = dataLoad.rawQuery("select * from taborder_table where  fid = ? ", new String[]{fid});
            // Because fid is the primary key, at most one row matches, so reading only the first
            // row covers every case.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                byte[] pushContents = cursor.getBlob(cursor.getColumnIndex("extra"));
                ObjectInputStream ois;
                ArrayList<CustomizationTabBean> o = new ArrayList<CustomizationTabBean>();
                ByteArrayInputStream baip = new ByteArrayInputStream(pushContents);
                try {
                    ois = new ObjectInputStream(baip);
                    Object objContent = ois.readObject();
                    ois.close();
                    // A blob that is not an ArrayList makes the cast throw inside this try, which
                    // leaves o as the empty list. If the blob holds a serialized null, o becomes
                    // null, so this method can return null. This is why saveTabOrder checks for
                    // null.
                    o = (ArrayList<CustomizationTabBean>) objContent;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                oldList = o;

            }
            cursor.close();
            dataLoad.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed here again so that an exception before the close above still
            // releases the handle. A second close is wrapped so that it cannot escape.
            if (dataLoad != null) {
                try {
                    dataLoad.close();

                } catch (Exception e) {
                }
            }
        }
        return oldList;
    }

    /**
     * Replaces the stored tab order for fid with bList. It updates the row when the current blob
     * decodes to a non-empty list, and otherwise inserts a row, replacing any existing one.
     */
    public void saveTabOrder(String fid, ArrayList<CustomizationTabBean> bList) {
        SQLiteDatabase data = null;
        // The update branch runs only when the stored blob decodes to a non-empty list. A missing
        // row, an unreadable blob, an empty list or a null all lead to the replace branch.
        ArrayList<CustomizationTabBean> oldList = getTabOrder(fid);
        if (oldList != null && oldList.size() > 0){
            try {
                data = this.getWritableDatabase();
                String whereClause = "fid = ?";
                String[] whereArgs = {fid};
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("fid", fid);
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(new BufferedOutputStream(bo));
                    oos.writeObject(bList);
                    // Closing the stream flushes the BufferedOutputStream into bo. Without it,
                    // toByteArray could return an incomplete stream. If an IOException occurs,
                    // whatever bytes reached bo are still written.
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] buff = bo.toByteArray();
                localContentValues.put("extra", buff);
                // This branch always has an existing row to match, because getTabOrder just
                // decoded a non-empty list from it.
                data.update("taborder_table", localContentValues, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (data != null) {
                    try {
                        data.close();
                    } catch (Exception e) {
                    }
                }
            }
        }else {
            try {
                data = this.getWritableDatabase();
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("fid", fid);
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(new BufferedOutputStream(bo));
                    oos.writeObject(bList);
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] buff = bo.toByteArray();
                localContentValues.put("extra", buff);
                // replace inserts a new row, or overwrites the one with the same fid through the
                // primary-key conflict. Either way, exactly one row per forum id remains.
                // Exceptions in this branch are swallowed without logging.
                data.replace("taborder_table", null, localContentValues);
                data.close();
            } catch (Exception e) {
            } finally {
                if (data != null) {
                    try {
                        data.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
