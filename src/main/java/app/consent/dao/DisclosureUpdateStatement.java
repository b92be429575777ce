/*
 * Holds the UPDATE that stores the content string bound first into every disclosures row whose
 * vendorId equals the second bound value.
 */
package app.consent.dao;

import androidx.room.RoomDatabase;

/** Content update statement of {@link DisclosureDao}. */
public class DisclosureUpdateStatement extends androidx.room.SharedSQLiteStatement {
  public DisclosureUpdateStatement(RoomDatabase roomDatabase) {
    super(roomDatabase);
  }

  @Override
  public String createQuery() {
    return "UPDATE disclosures SET content = ? WHERE disclosures.vendorId = ?";
  }
}
