package app.consent.dao;

import androidx.room.RoomDatabase;

/** Delete-all statement of {@link DisclosureDao}. */

public class DisclosureDeleteAllStatement extends i.y.m_2 {
  public DisclosureDeleteAllStatement(RoomDatabase roomDatabase) {
    super(roomDatabase);
  }

  @Override
  public String c() {
    // No placeholders; every disclosures row is removed.
    return "DELETE FROM disclosures";
  }
}
