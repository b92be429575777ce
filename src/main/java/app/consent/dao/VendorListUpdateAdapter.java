/*
 * Builds the update for one VendorList: all five columns are overwritten in the row whose id
 * matches. UPDATE OR ABORT makes a constraint conflict abort the statement.
 */
package app.consent.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.VendorList;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;

public class VendorListUpdateAdapter extends EntityDeletionOrUpdateAdapter<VendorList> {
    public VendorListUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE OR ABORT `vendor_list` SET `id` = ?,`gvlSpecificationVersion` = ?,`vendorListVersion` = ?,`tcfPolicyVersion` = ?,`lastUpdated` = ? WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, VendorList vendorList) {
        // Positions 1 to 5 follow the SET list in createQuery(), in the same order as the insert
        // adapter's columns.
        if (vendorList.getId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, vendorList.getId().intValue());
        }
        if (vendorList.getGvlSpecificationVersion() == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, vendorList.getGvlSpecificationVersion().intValue());
        }
        if (vendorList.getVendorListVersion() == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, vendorList.getVendorListVersion().intValue());
        }
        if (vendorList.getTcfPolicyVersion() == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, vendorList.getTcfPolicyVersion().intValue());
        }
        if (vendorList.getLastUpdated() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, vendorList.getLastUpdated());
        }
        // The id is bound a second time at position 6 for the WHERE clause, so the row keeps its
        // id. A null id binds NULL there and matches no row.
        if (vendorList.getId() == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, vendorList.getId().intValue());
        }
    }
}
