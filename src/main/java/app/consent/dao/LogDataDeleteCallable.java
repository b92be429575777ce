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
    // c() precedes the try so d() in finally always follows it, also on exception.
    dao.database.c();
    try {
      i.y.c adapter = dao.deleteAdapter;
      i.a0.a.f.f statement = adapter.a();
      try {
        adapter.a(statement, data);
        statement.b();
      } catch (Throwable e) {
        adapter.a(statement);
        throw e;
      }
      if (statement == adapter.c) {
        adapter.a.set(false);
      }
      dao.database.g();
      // Returns the fixed n.m_2.a, not a count; deleting no rows returns the same value.
      return n.m_2.a;
    } finally {
      dao.database.d();
    }
  }
}
