package app.consent.dao;

import com.selmemex.mobilesdk.model.LogData;

import java.util.concurrent.Callable;

public class LogDataDeleteCallable implements Callable {
  public final LogDataDao dao;
  public final LogData data;

  public LogDataDeleteCallable(LogDataDao dao, LogData data) {
    this.dao = dao;
    this.data = data;
  }

  /**
   * Deletes the entry inside a transaction.
   *
   * @return the unit value
   */
  @Override
  public Object call() {
    // beginTransaction() precedes the try so endTransaction() in finally always follows it, also on exception.
    dao.database.beginTransaction();
    try {
      dao.deleteAdapter.handle(data);
      dao.database.setTransactionSuccessful();
      // Returns the fixed kotlin.Unit.INSTANCE, not a count; deleting no rows returns the same value.
      return kotlin.Unit.INSTANCE;
    } finally {
      dao.database.endTransaction();
    }
  }
}
