/*
 * Stores, reads and clears VendorList rows in the vendor_list table of a RoomDatabase. The
 * constructor builds an insertion adapter and a shared delete-all statement once, and the methods
 * reuse them on every call. Writes wrap their single statement in a begin/end transaction pair.
 * The read compiles a fresh query, maps each cursor row to a new VendorList, and frees the cursor
 * and query in a finally block. Each method returns whatever CoroutinesRoom.execute returns, so
 * the result reaches the caller through the given Continuation.
 */
package app.consent.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.VendorList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-style DAO for the vendor_list table. Each operation runs its SQL through CoroutinesRoom.execute with the
 * Continuation; the two writes pass true and the read passes false.
 */
@SuppressWarnings("unchecked")
public final class VendorListDaoImpl implements VendorListDao {
    /**
     * Shared by all three operations; every transaction and query below runs against this
     * instance.
     */
    public final RoomDatabase database;

    /**
     * Holds the INSERT OR REPLACE statement, which is bound once per insert call.
     */
    public final EntityInsertionAdapter<VendorList> insertionAdapter;

    /**
     * Cached DELETE FROM vendor_list statement; each use must pair acquire() with release().
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public VendorListDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new VendorListInsertAdapter(__db);
        new VendorListDeleteAdapter(__db);
        new VendorListUpdateAdapter(__db);
        this.deleteAllStatement = new VendorListDeleteAllQuery(__db);
    }

    /**
     * Writes one VendorList. Because the adapter uses INSERT OR REPLACE, a row that conflicts on a
     * unique constraint is replaced rather than rejected.
     */
    @Override
    public Object insertVendorList(VendorList vendorList, Continuation<? super Unit> continuation) {
        // If the bind or the execute throws, setTransactionSuccessful() is skipped and control jumps to the finally
        // block, so endTransaction() runs without it. setTransactionSuccessful() is reached only after the row was written.
        return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    VendorListDaoImpl.this.insertionAdapter.insert(vendorList);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getVendorLists(Continuation<? super List<VendorList>> continuation) {
        // The query takes zero bind arguments because the SQL has no placeholders. The query
        // object is released in the finally block below, after the cursor is closed.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM vendor_list", 0);
        return androidx.room.CoroutinesRoom.execute(this.database, false, new Callable() {
            @Override
            public List<VendorList> call() {
                // Passes false for maybeCopy and no cancellation signal.
                Cursor query = androidx.room.util.DBUtil.query(database, roomQuery, false, null);
                try {
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter. A missing column throws instead of reading the wrong field.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int gvlSpecificationVersionIndex = CursorUtil.getColumnIndexOrThrow(query, "gvlSpecificationVersion");
                    int vendorListVersionIndex = CursorUtil.getColumnIndexOrThrow(query, "vendorListVersion");
                    int tcfPolicyVersionIndex = CursorUtil.getColumnIndexOrThrow(query, "tcfPolicyVersion");
                    int lastUpdatedIndex = CursorUtil.getColumnIndexOrThrow(query, "lastUpdated");
                    // The list is sized to the row count up front. An empty table yields an empty
                    // list, never null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        VendorList vendorList = new VendorList();
                        // isNull is checked first so that a NULL column becomes a null Integer
                        // instead of whatever getInt reports for it.
                        vendorList.setId(query.isNull(idIndex) ? null : Integer.valueOf(query.getInt(idIndex)));
                        vendorList.setGvlSpecificationVersion(query.isNull(gvlSpecificationVersionIndex) ? null : Integer.valueOf(query.getInt(gvlSpecificationVersionIndex)));
                        vendorList.setVendorListVersion(query.isNull(vendorListVersionIndex) ? null : Integer.valueOf(query.getInt(vendorListVersionIndex)));
                        vendorList.setTcfPolicyVersion(query.isNull(tcfPolicyVersionIndex) ? null : Integer.valueOf(query.getInt(tcfPolicyVersionIndex)));
                        // Unlike the integer columns, lastUpdated has no isNull check, so its
                        // value comes straight from getString.
                        vendorList.setLastUpdated(query.getString(lastUpdatedIndex));
                        arrayList.add(vendorList);
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed before the query is released, and both run even if a
                    // column lookup throws.
                    query.close();
                    roomQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAllVendorLists(Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is taken before beginTransaction(), so the catch below can always hand it back.
                SupportSQLiteStatement statement = deleteAllStatement.acquire();
                database.beginTransaction();
                Unit result;
                try {
                    // Removes every row in vendor_list; the returned affected-row count is
                    // ignored.
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } catch (Throwable th) {
                    // On failure, endTransaction() runs without setTransactionSuccessful() and the statement is returned before
                    // rethrowing. On success, endTransaction() runs after setTransactionSuccessful(), and the statement is released
                    // below.
                    database.endTransaction();
                    deleteAllStatement.release(statement);
                    throw th;
                }
                database.endTransaction();
                // release the cached statement
                deleteAllStatement.release(statement);
                return result;
            }
        }, continuation);
    }
}
