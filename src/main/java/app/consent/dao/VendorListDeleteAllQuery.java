/*
 * Supplies the SQL for a shared statement that removes every vendor_list row and has nothing to
 * bind.
 */
package app.consent.dao;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public class VendorListDeleteAllQuery extends SharedSQLiteStatement {
    public VendorListDeleteAllQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM vendor_list";
    }
}
