package app.consent.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.VendorList;

import i.a0.a.f.f;
import i.y.c;

/**
 * Rewrites every column of the row found by id. OR ABORT stops the statement on a constraint
 * violation and undoes its changes.
 */
public class VendorListUpdateAdapter extends c<VendorList> {
    public VendorListUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String c() {
        return "UPDATE OR ABORT `vendor_list` SET `id` = ?,`gvlSpecificationVersion` = ?,`vendorListVersion` = ?,`tcfPolicyVersion` = ?,`lastUpdated` = ? WHERE `id` = ?";
    }

    @Override
    public void a(f statement, VendorList vendorList) {
        // id is bound twice: at position 1 as the new value and at position 6 in the WHERE clause.
        // Both take the same value, so the row keeps its id.
        if (vendorList.getId() == null) {
            statement.a.bindNull(1);
        } else {
            statement.a.bindLong(1, (long) vendorList.getId().intValue());
        }
        if (vendorList.getGvlSpecificationVersion() == null) {
            statement.a.bindNull(2);
        } else {
            statement.a.bindLong(2, (long) vendorList.getGvlSpecificationVersion().intValue());
        }
        if (vendorList.getVendorListVersion() == null) {
            statement.a.bindNull(3);
        } else {
            statement.a.bindLong(3, (long) vendorList.getVendorListVersion().intValue());
        }
        if (vendorList.getTcfPolicyVersion() == null) {
            statement.a.bindNull(4);
        } else {
            statement.a.bindLong(4, (long) vendorList.getTcfPolicyVersion().intValue());
        }
        if (vendorList.getLastUpdated() == null) {
            statement.a.bindNull(5);
        } else {
            statement.a.bindString(5, vendorList.getLastUpdated());
        }
        // If the id is null, the WHERE clause becomes `id = NULL`, which matches nothing, so no
        // row is updated.
        if (vendorList.getId() == null) {
            statement.a.bindNull(6);
        } else {
            statement.a.bindLong(6, (long) vendorList.getId().intValue());
        }
    }
}
