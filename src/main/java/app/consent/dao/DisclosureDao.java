/*
 * Builds the Room statements for the disclosures table and exposes the database, the content
 * update statement and the JSON converter as public fields. DisclosureUpdateCallable and
 * VendorDisclosureQueryCallable read those fields to run their update and query. Each row holds an
 * id, a nullable vendor id and a list of disclosures stored as one serialized string.
 */
package app.consent.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.VendorDisclosureData;

/** Room DAO implementation for the {@code disclosures} table. */

public final class DisclosureDao implements DisclosureStore {
  public final RoomDatabase database;

  public final androidx.room.SharedSQLiteStatement updateContentStatement;

  public final com.selmemex.mobilesdk.database.DisclosureJsonConverter converter = new com.selmemex.mobilesdk.database.DisclosureJsonConverter();

  public DisclosureDao(RoomDatabase database) {
    this.database = database;
    // Insert adapter; it is created but not kept.
    new androidx.room.EntityInsertionAdapter(database) {
      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
        VendorDisclosureData entity = (VendorDisclosureData) object;
        statement.bindLong(1, entity.getId());
        if (entity.getVendorId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getVendorId());
        }
        String _tmp = converter.serializeDisclosures(entity.getContent());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
      }

      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity whose getId() is 0 reaches the
        // table with a NULL id, while an id of 7 is inserted as 7.
        return "INSERT OR REPLACE INTO `disclosures` (`id`,`vendorId`,`content`) VALUES"
            + " (nullif(?, 0),?,?)";
      }
    };

    this.updateContentStatement = new DisclosureUpdateStatement(database);
    new DisclosureDeleteAllStatement(database);
  }
}
