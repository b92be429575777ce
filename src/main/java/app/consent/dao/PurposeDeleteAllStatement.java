/*
 * Holds the SQL that removes every purposes row; PurposeDao2 acquires and releases it around each
 * run.
 */
package app.consent.dao;

import androidx.room.RoomDatabase;

/** Delete-all statement of {@link PurposeDao2}. */

public class PurposeDeleteAllStatement extends androidx.room.SharedSQLiteStatement {
  public PurposeDeleteAllStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM purposes";
  }
}
