package app.consent.dao;

import java.util.List;
import java.util.concurrent.Callable;

public class DisclosureUpdateCallable implements Callable {
  public final DisclosureDao dao;
  public final List contents;
  public final int vendorId;

  public DisclosureUpdateCallable(DisclosureDao dao, List contents, int vendorId) {
    this.dao = dao;
    this.contents = contents;
    this.vendorId = vendorId;
  }

  /**
   * Updates the disclosures of the vendor inside a transaction.
   *
   * @return the unit value
   */
  @Override
  public Object call() {
    // The statement is bound before beginTransaction(); an exception while converting or binding leaves before
    // the try, so endTransaction() is not called.
    androidx.sqlite.db.SupportSQLiteStatement statement = dao.updateContentStatement.acquire();

    String _tmp = dao.converter.serializeDisclosures(contents);

    if (_tmp == null) {
      statement.bindNull(1);
    } else {

      statement.bindString(1, _tmp);
    }

    // Position 2 is the vendorId in the WHERE clause.
    statement.bindLong(2, vendorId);
    dao.database.beginTransaction();
    try {
      // setTransactionSuccessful() runs only if this update does not throw.
      statement.executeUpdateDelete();
      dao.database.setTransactionSuccessful();
      return kotlin.Unit.INSTANCE;

    } finally {
      dao.database.endTransaction();
      dao.updateContentStatement.release(statement);
    }
  }
}
