/*
 * Reads and deletes push records kept in the push_table table of the push.db SQLite database.
 * loadPushData returns every row for one forum id as a PushDataBean and turns the extra blob back
 * into a list with Java object deserialization. deletePushData removes rows by type and forum id,
 * and also by pid when the bean has one. Each method opens its own database handle through this
 * helper.
 */
package app.data.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvodex.base.model.PushDataBean;

import app.core.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class PushDbHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "push.db";

	private static final int VERSION = 1;

    public PushDbHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id column is INTEGER PRIMARY KEY, so it is the SQLite rowid. The extra column holds
		// the serialized push contents that loadPushData decodes.
		String sql= "CREATE TABLE IF NOT EXISTS push_table (id INTEGER PRIMARY KEY,type VARCHAR,fid VARCHAR,pid VARCHAR, count INTEGER, extra BLOB);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so every stored push row is lost before the empty
		// table is recreated.
		db.execSQL("DROP TABLE IF EXISTS push_table");
		String sql="CREATE TABLE IF NOT EXISTS push_table (id INTEGER PRIMARY KEY,type VARCHAR,fid VARCHAR,pid VARCHAR, count INTEGER, extra BLOB);";
		db.execSQL(sql);
	}

    /**
     * Returns the rows read before any failure. A null blob or a failed decode throws inside the
     * loop, and the outer catch returns only the beans added up to that point, or an empty list
     * when the failure comes first.
     */
    public ArrayList<PushDataBean> loadPushData(String fid) {
        SQLiteDatabase data = null;
        ArrayList<PushDataBean> list = new ArrayList<>();
        try {
            data = this.getReadableDatabase();
            Cursor cursor = data.rawQuery("select * from push_table where  fid = ? ", new String[]{fid});
            while (cursor.moveToNext()) {
                PushDataBean bean = new PushDataBean();
                bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                bean.setType(cursor.getString(cursor.getColumnIndex("type")));
                bean.setFid(cursor.getString(cursor.getColumnIndex("fid")));
                bean.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                bean.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                byte[] pushContents = cursor.getBlob(cursor.getColumnIndex("extra"));

                ObjectInputStream ois;
                // If deserialization fails, o stays a plain Object. The ArrayList cast below then
                // throws, which ends the whole loop through the outer catch.
                Object o = new Object();
                ByteArrayInputStream baip = new ByteArrayInputStream(pushContents);
                try {
                    ois = new ObjectInputStream(baip);
                    Object objContent = ois.readObject();
                    ois.close();
                    o = objContent;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                bean.setPushContents((ArrayList) o);
                list.add(bean);
            }
            cursor.close();
            data.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void deletePushData(PushDataBean bean) {
        SQLiteDatabase data = null;
        try {
            data = this.getWritableDatabase();
            // An empty pid widens the match: it deletes every row with this type and forum id,
            // whatever their pid. A non-empty pid deletes only the rows with that exact pid.
            if (StringUtils.isEmpty(bean.getPid()))
                data.delete("push_table", " type=? and fid = ? ", new String[]{bean.getType(), bean.getFid()});
            else
                data.delete("push_table", " type=? and fid = ? and pid = ?", new String[]{bean.getType(), bean.getFid(), bean.getPid()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
