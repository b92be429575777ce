/*
 * Reads and writes Purpose rows of the purposes table through Room, wrapping each operation in
 * CoroutinesRoom.execute on one shared database. An insert adapter binds a Purpose's five columns,
 * a shared statement empties the table, and a cursor loop turns stored rows back into Purpose
 * objects. The languageMap column holds a serialized translation map, and one converter instance
 * both writes it and parses it back, so insert and read depend on the same format.
 */
package app.consent.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.Purpose;
import com.selmemex.mobilesdk.model.Translation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Room DAO implementation for {@link PurposeDao}. */

public final class PurposeDao2 implements PurposeDao {
  public final RoomDatabase database;

  /**
   * Binds a Purpose to the five placeholders of the INSERT; bind positions follow the column list
   * in createQuery().
   */
  public final androidx.room.EntityInsertionAdapter<Purpose> insertAdapter;

  /**
   * The prepared delete is handed out by acquire(), and deleteAllPurposes returns it with
   * release() in its finally block.
   */
  public final androidx.room.SharedSQLiteStatement deleteAllStatement;

  /**
   * This one instance serves both the insert binder and the read loop, so the stored format
   * matches on both sides.
   */
  public final com.selmemex.mobilesdk.database.TranslationMapJsonConverter converter = new com.selmemex.mobilesdk.database.TranslationMapJsonConverter();

  public PurposeDao2(RoomDatabase database) {
    this.database = database;
    this.insertAdapter =
        new androidx.room.EntityInsertionAdapter(database) {
          @Override
          public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
            Purpose entity = (Purpose) object;
            // The id is always bound with no null check, while the text columns that follow bind
            // NULL when absent.
            statement.bindLong(1, entity.getId());
            if (entity.getName() == null) {
              statement.bindNull(2);
            } else {
              statement.bindString(2, entity.getName());
            }

            if (entity.getDescription() == null) {
              statement.bindNull(3);
            } else {
              statement.bindString(3, entity.getDescription());
            }

            if (entity.getDescriptionLegal() == null) {
              statement.bindNull(4);
            } else {
              statement.bindString(4, entity.getDescriptionLegal());
            }

            // The translation map is serialized to one string; a null result is stored as NULL in
            // the languageMap column.
            String _tmp = converter.serializeTranslations(entity.getLanguageMap());
            if (_tmp == null) {
              statement.bindNull(5);
            } else {
              statement.bindString(5, _tmp);
            }
          }

          @Override
          public String createQuery() {
            // OR REPLACE means a purpose whose id is already stored overwrites the old row, so
            // repeated inserts keep one row per id.
            return "INSERT OR REPLACE INTO `purposes`"
                + " (`id`,`name`,`description`,`descriptionLegal`,`languageMap`)"
                + " VALUES (?,?,?,?,?)";
          }
        };
    this.deleteAllStatement = new PurposeDeleteAllStatement(database);
  }

  @Override
  public Object insertPurposes(
      List<Purpose> purposes, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {

    // The true flag has Room run this write in a transaction, and the callable also begins and
    // ends its own transaction inside.
    return androidx.room.CoroutinesRoom.execute(
        database,
        true,
        new Callable<kotlin.Unit>() {
          @Override
          public kotlin.Unit call() {
            // beginTransaction() comes before the try so endTransaction() in finally always follows it; setTransactionSuccessful() is skipped if
            // inserting throws, and an empty list still passes through beginTransaction(), setTransactionSuccessful() and endTransaction().
            database.beginTransaction();
            try {
              insertAdapter.insert(purposes);
              database.setTransactionSuccessful();
              return kotlin.Unit.INSTANCE;
            } finally {
              database.endTransaction();
            }
          }
        },
        continuation);
  }

  @Override
  public Object getPurposes(kotlin.coroutines.Continuation<? super List<Purpose>> continuation) {
    // The query has no placeholders, so it is acquired with 0 arguments. It is released only after
    // call() has finished reading.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM purposes", 0);
    return androidx.room.CoroutinesRoom.execute(
        database,
        false,
        new Callable<List<Purpose>>() {
          @Override
          public List<Purpose> call() {
            final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
            try {
              // Each column index is found once by name before the loop; a missing column makes
              // this throw before any row is read.
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
              final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
              final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
              final int _cursorIndexOfDescriptionLegal = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionLegal");
              final int _cursorIndexOfLanguageMap = CursorUtil.getColumnIndexOrThrow(_cursor, "languageMap");
              // The cursor's row count sizes the list; with no rows, the loop is skipped and an
              // empty list is returned.
              final List<Purpose> _result = new ArrayList<Purpose>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                final Purpose _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpDescriptionLegal;
                _tmpDescriptionLegal = _cursor.getString(_cursorIndexOfDescriptionLegal);
                final String _tmpLanguageMap;
                _tmpLanguageMap = _cursor.getString(_cursorIndexOfLanguageMap);
                final Map<String, Translation> _tmpLanguageMap_1;
                // The stored string is parsed back into a language map by the converter that
                // insertPurposes uses to write it.
                _tmpLanguageMap_1 = converter.parseTranslations(_tmpLanguageMap);
                _item =
                    new Purpose(
                        _tmpId,
                        _tmpName,
                        _tmpDescription,
                        _tmpDescriptionLegal,
                        _tmpLanguageMap_1);
                _result.add(_item);
              }
              return _result;
            } finally {
              // Closing the cursor and then releasing the query happens both after a normal read
              // and after an exception.
              _cursor.close();
              _statement.release();
            }
          }
        },
        continuation);
  }

  @Override
  public Object deleteAllPurposes(kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {

    // Empties the purposes table in one write and returns Unit, whether zero or many rows were
    // removed.
    return androidx.room.CoroutinesRoom.execute(
        database,
        true,
        new Callable<kotlin.Unit>() {
          @Override
          public kotlin.Unit call() {
            // The statement is taken before beginTransaction(); it is handed back in finally after endTransaction(), on
            // success or failure.
            final androidx.sqlite.db.SupportSQLiteStatement statement = deleteAllStatement.acquire();
            database.beginTransaction();
            try {
              // setTransactionSuccessful() runs only if the delete does not throw.
              statement.executeUpdateDelete();
              database.setTransactionSuccessful();
              return kotlin.Unit.INSTANCE;
            } finally {
              database.endTransaction();
              deleteAllStatement.release(statement);
            }
          }
        },
        continuation);
  }
}
