/*
 * Holds the SQL that removes every log_data row, for Room to prepare once and share between calls.
 */
package app.consent.dao;

import androidx.room.RoomDatabase;

/** Delete-all statement of {@link LogDataDao}. */

public class LogDataDeleteAllStatement extends androidx.room.SharedSQLiteStatement {
  public LogDataDeleteAllStatement(RoomDatabase roomDatabase) {
    super(roomDatabase);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM log_data";
  }
}
