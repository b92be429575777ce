package app.consent.dao;

import com.selmemex.mobilesdk.model.LogData;

import java.util.concurrent.Callable;

public class LogDataInsertCallable implements Callable {
  public final LogDataDao dao;
  public final LogData data;

  public LogDataInsertCallable(LogDataDao dao, LogData data) {
    this.dao = dao;
    this.data = data;
  }

  /**
   * Inserts the entry inside a transaction.
   *
   * @return the row id of the inserted entry
   */
  @Override
  public Object call() {
    // beginTransaction() precedes the try so that endTransaction() in finally always follows it, also on exception.
    dao.database.beginTransaction();
    try {
      long row = dao.insertAdapter.insertAndReturnId(data);
      // Skipped when binding or executing throws; row is returned only after it runs.
      dao.database.setTransactionSuccessful();
      return row;
    } finally {
      dao.database.endTransaction();
    }
  }
}
