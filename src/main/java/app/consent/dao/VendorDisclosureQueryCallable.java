/*
 * Runs a query handed in by the caller against the DisclosureDao's database and turns at most the
 * first row into a VendorDisclosureData. The DAO's converter rebuilds the disclosure list from
 * that row. call() releases the query when it finishes, so each instance serves a single run.
 */
package app.consent.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

import com.selmemex.mobilesdk.model.Disclosure;
import com.selmemex.mobilesdk.model.VendorDisclosureData;

import java.util.List;
import java.util.concurrent.Callable;

public class VendorDisclosureQueryCallable implements Callable {
  public final DisclosureDao dao;
  public final androidx.room.RoomSQLiteQuery query;

  public VendorDisclosureQueryCallable(DisclosureDao dao, androidx.room.RoomSQLiteQuery query) {
    this.dao = dao;
    this.query = query;
  }

  /**
   * Reads the first matching row.
   *
   * @return the vendor disclosure data, or {@code null} if there is no row
   */
  @Override
  public Object call() {
    Cursor cursor = androidx.room.util.DBUtil.query(dao.database, query, false, null);
    try {
      VendorDisclosureData entity;
      // The query must return id, vendorId and content columns; if any is missing, this throws
      // before any row is read.
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int _cursorIndexOfVendorId = CursorUtil.getColumnIndexOrThrow(cursor, "vendorId");
      int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");

      // Only the first row is read; further rows are ignored, and an empty result returns null.
      if (cursor.moveToFirst()) {
        int _tmpId;
        _tmpId = cursor.getInt(_cursorIndexOfId);

        Integer _tmpVendorId;
        // The null check keeps a NULL vendorId as null rather than reading it as a number.
        if (cursor.isNull(_cursorIndexOfVendorId)) {
          _tmpVendorId = null;
        } else {
          _tmpVendorId = cursor.getInt(_cursorIndexOfVendorId);
        }
        String _tmpContent;
        _tmpContent = cursor.getString(_cursorIndexOfContent);

        // Converts the stored content string into disclosures.
        List<Disclosure> _tmpContent_1 = dao.converter.parseDisclosures(_tmpContent);

        entity = new VendorDisclosureData(_tmpId, _tmpVendorId, _tmpContent_1);
      } else {
        entity = null;
      }
      return entity;
    } finally {
      cursor.close();
      query.release();
    }
  }
}
