/*
 * Turns one VendorList into the five bound values of an INSERT OR REPLACE on vendor_list. A row
 * that conflicts with an existing one on a unique constraint replaces it.
 */
package app.consent.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.VendorList;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

/**
 * Writes one VendorList. Bind positions 1 to 5 follow the column order in createQuery().
 */
public class VendorListInsertAdapter extends EntityInsertionAdapter<VendorList> {
    public VendorListInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `vendor_list` (`id`,`gvlSpecificationVersion`,`vendorListVersion`,`tcfPolicyVersion`,`lastUpdated`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, VendorList vendorList) {
        // Each nullable Integer is bound as NULL, or widened from int to long with bindLong. For
        // example, a vendorListVersion of 42 is bound as 42L at position 3.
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
        // lastUpdated is the only text column; it is bound as a string, or as NULL when absent.
        if (vendorList.getLastUpdated() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, vendorList.getLastUpdated());
        }
    }
}
