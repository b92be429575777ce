/*
 * Binds a VendorList's id to a statement that deletes the vendor_list row with that id.
 */
package app.consent.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.VendorList;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;

public class VendorListDeleteAdapter extends EntityDeletionOrUpdateAdapter<VendorList> {
    public VendorListDeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `vendor_list` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, VendorList vendorList) {
        // A null id binds NULL, and `id` = NULL is never true in SQL, so nothing is deleted.
        if (vendorList.getId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, vendorList.getId().intValue());
        }
    }
}
