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
    // The statement is bound before c(); an exception while converting or binding leaves before
    // the try, so d() is not called.
    i.a0.a.f.f statement = dao.updateContentStatement.a();

    String _tmp = dao.converter.a(contents);

    if (_tmp == null) {
      statement.a.bindNull(1);
    } else {

      statement.a.bindString(1, _tmp);
    }

    // Position 2 is the vendorId in the WHERE clause.
    statement.a.bindLong(2, vendorId);
    dao.database.c();
    try {
      // g() runs only if this update does not throw.
      statement.b();
      dao.database.g();
      return n.m_2.a;

    } finally {
      dao.database.d();
      i.y.m_2 stmt = dao.updateContentStatement;
      if (statement == stmt.c) {
        stmt.a.set(false);
      }
    }
  }
}
