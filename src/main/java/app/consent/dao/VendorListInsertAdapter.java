package app.consent.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.VendorList;

import i.a0.a.f.f;
import i.y.d_2;

/**
 * Writes one VendorList. Bind positions 1 to 5 follow the column order in c().
 */
public class VendorListInsertAdapter extends d_2<VendorList> {
    public VendorListInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String c() {
        // With OR REPLACE, a row that clashes on a unique constraint is replaced instead of making
        // the insert fail.
        return "INSERT OR REPLACE INTO `vendor_list` (`id`,`gvlSpecificationVersion`,`vendorListVersion`,`tcfPolicyVersion`,`lastUpdated`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void a(f statement, VendorList vendorList) {
        if (vendorList.getId() == null) {
            // Each null field is bound as SQL NULL, and Integers are widened to long for bindLong.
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
    }
}
