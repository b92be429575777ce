package app.consent.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.LogData;

/** Delete statement of {@link LogDataDao}. */

public class LogDataDeleter extends androidx.room.EntityDeletionOrUpdateAdapter {
  public LogDataDeleter(RoomDatabase roomDatabase) {
    super(roomDatabase);
  }

  /**
   * Bind the given objects to an {@code DELETE} statement.
   *
   * @param statement The SQLite statement;
   * @param object The object to be deleted;
   */
  @Override
  public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
    LogData _param = (LogData) object;
    // Only the timestamp is bound, so every row with that timestamp is deleted whatever its other
    // fields; no match leaves the table unchanged.
    statement.bindLong(1, _param.getTimestamp());
  }

  /**
   * Creates the query.
   *
   * @return The SQL query string;
   */
  @Override
  public String createQuery() {
    return "DELETE FROM `log_data` WHERE `timestamp` = ?";
  }
}
