package app.consent.dao;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.Feature;
import com.selmemex.mobilesdk.model.Translation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Room DAO implementation for {@link FeatureDao}. */
public final class FeatureDao2 implements FeatureDao {
  public final RoomDatabase database;

  /**
   * Binds a Feature to the five placeholders of the INSERT; bind positions follow the column list
   * in c().
   */
  public final i.y.d_2<Feature> insertAdapter;

  public final i.y.m_2 deleteAllStatement;

  /**
   * Turns languageMap into text on insert and text back into a map on read, so both directions
   * must agree.
   */
  public final com.selmemex.mobilesdk.database.g converter = new com.selmemex.mobilesdk.database.g();

  public FeatureDao2(RoomDatabase database) {
    this.database = database;
    this.insertAdapter =
        new i.y.d_2(database) {
          @Override
          public void a(i.a0.a.f.f statement, Object object) {
            Feature entity = (Feature) object;
            // id is bound unconditionally; the text fields go in as SQL NULL when absent.
            statement.a.bindLong(1, entity.getId());
            if (entity.getName() == null) {
              statement.a.bindNull(2);
            } else {
              statement.a.bindString(2, entity.getName());
            }

            if (entity.getDescription() == null) {
              statement.a.bindNull(3);
            } else {
              statement.a.bindString(3, entity.getDescription());
            }

            if (entity.getDescriptionLegal() == null) {
              statement.a.bindNull(4);
            } else {
              statement.a.bindString(4, entity.getDescriptionLegal());
            }
            String _tmp = converter.a(entity.getLanguageMap());
            if (_tmp == null) {
              statement.a.bindNull(5);
            } else {
              statement.a.bindString(5, _tmp);
            }
          }

          @Override
          public String c() {
            // A feature whose key conflicts with a stored row replaces that row instead of
            // failing.
            return "INSERT OR REPLACE INTO `features`"
                + " (`id`,`name`,`description`,`descriptionLegal`,`languageMap`)"
                + " VALUES (?,?,?,?,?)";
          }
        };
    this.deleteAllStatement = new FeatureDeleteAllStatement(database);
  }

  @Override
  public Object insertFeatures(
      List<Feature> features, n.q.c<? super n.m_2> continuation) {
    // Writes pass true as the second argument, reads pass false.
    return i.y.a.a(database, true,
        new Callable<n.m_2>() {
          @Override
          public n.m_2 call() {
            // c() comes before the try so d() in finally always follows it; g() is skipped if
            // inserting throws, and an empty list still passes through c(), g() and d().
            database.c();
            try {
              insertAdapter.a(features);
              database.g();
              return n.m_2.a;
            } finally {
              database.d();
            }
          }
        }, continuation);
  }

  @Override
  public Object getFeatures(n.q.c<? super List<Feature>> continuation) {
    // The query is built outside the callable and released in its finally, after the cursor
    // closes.
    final i.y.j_2 _statement = i.y.j_2.a("SELECT * FROM features", 0);
    return i.y.a.a(database, false, new Callable<List<Feature>>() {
      @Override
      public List<Feature> call() {
        final Cursor _cursor = i.y.q.b.a(database, _statement, false, null);
        try {
          // These lookups run once per query, not once per row.
          final int _cursorIndexOfId = AppCompatDelegateImpl.j_2.a(_cursor, "id");
          final int _cursorIndexOfName = AppCompatDelegateImpl.j_2.a(_cursor, "name");
          final int _cursorIndexOfDescription = AppCompatDelegateImpl.j_2.a(_cursor, "description");
          final int _cursorIndexOfDescriptionLegal = AppCompatDelegateImpl.j_2.a(_cursor, "descriptionLegal");
          final int _cursorIndexOfLanguageMap = AppCompatDelegateImpl.j_2.a(_cursor, "languageMap");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<Feature> _result = new ArrayList<Feature>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Feature _item;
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
            // A NULL languageMap column reaches the converter as a null string.
            _tmpLanguageMap_1 = converter.a(_tmpLanguageMap);
            _item = new Feature(_tmpId, _tmpName, _tmpDescription, _tmpDescriptionLegal, _tmpLanguageMap_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllFeatures(n.q.c<? super n.m_2> continuation) {
    return i.y.a.a(database, true, new Callable<n.m_2>() {
          @Override
          public n.m_2 call() {
            // The statement is taken before c(); it is handed back in finally after d(), on
            // success or failure.
            final i.a0.a.f.f statement = deleteAllStatement.a();
            database.c();
            try {
              // g() runs only if the delete does not throw.
              statement.b();
              database.g();
              return n.m_2.a;
            } finally {
              database.d();
              deleteAllStatement.a(statement);
            }
          }
        }, continuation);
  }
}
