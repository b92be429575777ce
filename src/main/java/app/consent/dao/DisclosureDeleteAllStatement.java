/*
 * Holds the SQL that removes every disclosures row, for Room to prepare once and reuse through
 * acquire() and release().
 */
package app.consent.dao;

import androidx.room.RoomDatabase;

/** Delete-all statement of {@link DisclosureDao}. */

public class DisclosureDeleteAllStatement extends androidx.room.SharedSQLiteStatement {
  public DisclosureDeleteAllStatement(RoomDatabase roomDatabase) {
    super(roomDatabase);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM disclosures";
  }
}
