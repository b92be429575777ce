package app.consent.dao;

import androidx.room.RoomDatabase;

/** Delete-all statement of {@link PurposeDao2}. */

public class PurposeDeleteAllStatement extends i.y.m_2 {
  public PurposeDeleteAllStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String c() {
    // No placeholders; every purposes row is removed.
    return "DELETE FROM purposes";
  }
}
