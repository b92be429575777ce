/*
 * Holds the SQL that removes every features row; FeatureDao2 acquires and releases it around each
 * run.
 */
package app.consent.dao;

import androidx.room.RoomDatabase;

/** Delete-all statement of {@link FeatureDao2}. */

public class FeatureDeleteAllStatement extends androidx.room.SharedSQLiteStatement {
  public FeatureDeleteAllStatement(RoomDatabase roomDatabase){
    super(roomDatabase);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM features";
  }
}
