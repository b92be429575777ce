package app.consent.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.VendorList;

import i.a0.a.f.f;
import i.y.c;

/**
 * Deletes the row whose id matches the given VendorList.
 */
public class VendorListDeleteAdapter extends c<VendorList> {
    public VendorListDeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String c() {
        return "DELETE FROM `vendor_list` WHERE `id` = ?";
    }

    @Override
    public void a(f statement, VendorList vendorList) {
        // A null id binds NULL, and `id = NULL` matches no row, so nothing is deleted.
        if (vendorList.getId() == null) {
            statement.a.bindNull(1);
        } else {
            statement.a.bindLong(1, (long) vendorList.getId().intValue());
        }
    }
}
