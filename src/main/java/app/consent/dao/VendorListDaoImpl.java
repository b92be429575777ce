package app.consent.dao;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.VendorList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import i.a0.a.f.f;
import i.y.d_2;
import i.y.j_2;
import i.y.m_2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-style DAO for the vendor_list table. Each operation runs its SQL through i.y.a.a with the
 * Continuation; the two writes pass true and the read passes false.
 */
@SuppressWarnings("unchecked")
public final class VendorListDaoImpl implements VendorListDao {
    public final RoomDatabase database;

    public final d_2<VendorList> insertionAdapter;

    public final m_2 deleteAllStatement;

    public VendorListDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new VendorListInsertAdapter(__db);
        new VendorListDeleteAdapter(__db);
        new VendorListUpdateAdapter(__db);
        this.deleteAllStatement = new VendorListDeleteAllQuery(__db);
    }

    @Override
    public Object insertVendorList(VendorList vendorList, Continuation<? super Unit> continuation) {
        // If the bind or the execute throws, g() is skipped and control jumps to the finally
        // block, so d() runs without it. g() is reached only after the row was written.
        return i.y.a.a(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.c();
                try {
                    d_2<VendorList> insertionAdapter = VendorListDaoImpl.this.insertionAdapter;
                    VendorList vendorList2 = vendorList;
                    f statement = insertionAdapter.a();
                    try {
                        insertionAdapter.a(statement, vendorList2);
                        statement.a();
                    } catch (Throwable th) {
                        // The statement is handed back to the adapter before rethrowing, so a
                        // failed insert does not keep holding it.
                        insertionAdapter.a(statement);
                        throw th;
                    }
                    // release the cached statement
                    if (statement == insertionAdapter.c) {
                        insertionAdapter.a.set(false);
                    }
                    database.g();
                    return Unit.INSTANCE;
                } finally {
                    database.d();
                }
            }
        }, continuation);
    }

    @Override
    public Object getVendorLists(Continuation<? super List<VendorList>> continuation) {
        // The query takes no bind arguments, hence the count of 0.
        final j_2 roomQuery = j_2.a("SELECT * FROM vendor_list", 0);
        return i.y.a.a(this.database, false, new Callable() {
            @Override
            public List<VendorList> call() {
                Cursor query = i.y.q.b.a(database, roomQuery, false, null);
                try {
                    int columnIndexOrThrow = AppCompatDelegateImpl.j_2.a(query, "id");
                    int columnIndexOrThrow2 = AppCompatDelegateImpl.j_2.a(query, "gvlSpecificationVersion");
                    int columnIndexOrThrow3 = AppCompatDelegateImpl.j_2.a(query, "vendorListVersion");
                    int columnIndexOrThrow4 = AppCompatDelegateImpl.j_2.a(query, "tcfPolicyVersion");
                    int columnIndexOrThrow5 = AppCompatDelegateImpl.j_2.a(query, "lastUpdated");
                    // An empty table gives an empty list, never null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        VendorList vendorList = new VendorList();
                        // The isNull checks are needed because getInt reads SQL NULL as 0. Without
                        // them, a missing version would come back as 0 instead of null.
                        vendorList.setId(query.isNull(columnIndexOrThrow) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow)));
                        vendorList.setGvlSpecificationVersion(query.isNull(columnIndexOrThrow2) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow2)));
                        vendorList.setVendorListVersion(query.isNull(columnIndexOrThrow3) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow3)));
                        vendorList.setTcfPolicyVersion(query.isNull(columnIndexOrThrow4) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow4)));
                        // lastUpdated needs no check, because getString already returns null for a
                        // NULL column.
                        vendorList.setLastUpdated(query.getString(columnIndexOrThrow5));
                        arrayList.add(vendorList);
                    }
                    return arrayList;
                } finally {
                    // Both the cursor and roomQuery are released on every path, including when
                    // mapping a row throws.
                    query.close();
                    roomQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAllVendorLists(Continuation<? super Unit> continuation) {
        return i.y.a.a(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is taken before c(), so the catch below can always hand it back.
                f statement = deleteAllStatement.a();
                database.c();
                Unit result;
                try {
                    statement.b();
                    database.g();
                    result = Unit.INSTANCE;
                } catch (Throwable th) {
                    // On failure, d() runs without g() and the statement is returned before
                    // rethrowing. On success, d() runs after g(), and the statement is released
                    // below.
                    database.d();
                    deleteAllStatement.a(statement);
                    throw th;
                }
                database.d();
                m_2 deleteAll = deleteAllStatement;
                // release the cached statement
                if (statement == deleteAll.c) {
                    deleteAll.a.set(false);
                }
                return result;
            }
        }, continuation);
    }
}
