package app.consent.dao;

import androidx.room.RoomDatabase;

import i.y.m_2;

public class VendorListDeleteAllQuery extends m_2 {
    public VendorListDeleteAllQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public String c() {
        // There is no WHERE clause and no bind parameter, so every row is removed.
        return "DELETE FROM vendor_list";
    }
}
