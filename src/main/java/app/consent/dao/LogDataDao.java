/*
 * Builds the Room adapters for the log_data table and exposes the database, the converter, the
 * insert adapter and the delete adapter as public fields. LogDataInsertCallable and
 * LogDataDeleteCallable use those fields inside their own transactions. A LogData record maps to
 * twelve columns, and its consent data is serialized into one string column. Both the delete and
 * the update statements match rows by timestamp, so the timestamp acts as the row key for them.
 */
package app.consent.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.LogData;

/** Room DAO implementation for the {@code log_data} table. */
public final class LogDataDao implements LogDataStore {
  /**
   * The insert and update binders both use this converter, so consent data is serialized the same
   * way in each.
   */
  public final com.selmemex.mobilesdk.database.TCStringRequestConverter converter = new com.selmemex.mobilesdk.database.TCStringRequestConverter();

  public final RoomDatabase database;

  /**
   * Binds a LogData to the twelve placeholders of the INSERT in createQuery(); bind position n must match
   * the nth column listed there.
   */
  public final androidx.room.EntityInsertionAdapter<LogData> insertAdapter;

  /**
   * This is a LogDataDeleter, which binds only the timestamp, so one handle() call deletes every
   * log_data row with that timestamp.
   */
  public final androidx.room.EntityDeletionOrUpdateAdapter<LogData> deleteAdapter;

  public LogDataDao(RoomDatabase database) {
    this.database = database;
    this.insertAdapter =
        new androidx.room.EntityInsertionAdapter(database) {
          @Override
          public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
            LogData entity = (LogData) object;
            if (entity.getAuditId() == null) {
              statement.bindNull(1);
            } else {
              statement.bindString(1, entity.getAuditId());
            }
            if (entity.getDeviceType() == null) {
              statement.bindNull(2);
            } else {
              statement.bindString(2, entity.getDeviceType());
            }
            // Consent data is stored as the converter's JSON string; a null string from the
            // converter is stored as NULL.
            String _tmp = converter.toJson(entity.getConsentData());
            if (_tmp == null) {
              statement.bindNull(3);
            } else {
              statement.bindString(3, _tmp);
            }
            if (entity.getConfigVersion() == null) {
              statement.bindNull(4);
            } else {
              // configVersion is a nullable Integer; a present value is widened to long for
              // binding, so 3 is bound as 3L.
              statement.bindLong(4, entity.getConfigVersion().intValue());
            }
            if (entity.getOsFamily() == null) {
              statement.bindNull(5);
            } else {
              statement.bindString(5, entity.getOsFamily());
            }
            if (entity.getConsentString() == null) {
              statement.bindNull(6);
            } else {
              statement.bindString(6, entity.getConsentString());
            }
            if (entity.getCustomConsentString() == null) {
              statement.bindNull(7);
            } else {
              statement.bindString(7, entity.getCustomConsentString());
            }
            if (entity.getLibraryVersion() == null) {
              statement.bindNull(8);
            } else {
              statement.bindString(8, entity.getLibraryVersion());
            }
            if (entity.getEventOrigin() == null) {
              statement.bindNull(9);
            } else {
              statement.bindString(9, entity.getEventOrigin());
            }
            if (entity.getAppId() == null) {
              statement.bindNull(10);
            } else {
              statement.bindString(10, entity.getAppId());
            }
            if (entity.getEventName() == null) {
              statement.bindNull(11);
            } else {
              statement.bindString(11, entity.getEventName());
            }
            // The timestamp has no null branch and is always bound as a long.
            statement.bindLong(12, entity.getTimestamp());
          }

          @Override
          public String createQuery() {
            // OR REPLACE lets the new row overwrite a conflicting existing row instead of making
            // the insert fail.
            return "INSERT OR REPLACE INTO `log_data` (`auditId`,`deviceType`,`consentData`,`configVersion`,`osFamily`,`consentString`,`customConsentString`,`libraryVersion`,`eventOrigin`,`appId`,`eventName`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
          }
        };
    this.deleteAdapter = new LogDataDeleter(database);

    // Update adapter; it is created but not kept.
    new androidx.room.EntityDeletionOrUpdateAdapter(database) {
      // Binds the same eleven columns in the same order as the insert binder, then binds the
      // timestamp a second time for the WHERE clause.
      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
        LogData entity = (LogData) object;
        if (entity.getAuditId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAuditId());
        }
        if (entity.getDeviceType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDeviceType());
        }
        String _tmp = converter.toJson(entity.getConsentData());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getConfigVersion() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getConfigVersion().intValue());
        }
        if (entity.getOsFamily() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getOsFamily());
        }
        if (entity.getConsentString() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getConsentString());
        }
        if (entity.getCustomConsentString() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCustomConsentString());
        }
        if (entity.getLibraryVersion() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getLibraryVersion());
        }
        if (entity.getEventOrigin() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getEventOrigin());
        }
        if (entity.getAppId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getAppId());
        }
        if (entity.getEventName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getEventName());
        }
        // Position 12 fills the SET list and position 13 fills the WHERE clause, both with the
        // same timestamp. The row is therefore found by its current timestamp and keeps it: an
        // entity with timestamp 1000 updates the row whose timestamp is 1000.
        statement.bindLong(12, entity.getTimestamp());
        statement.bindLong(13, entity.getTimestamp());
      }

      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement rather than replace a row,
        // unlike the INSERT above.
        return "UPDATE OR ABORT `log_data` SET `auditId` = ?,`deviceType` = ?,`consentData` = ?,`configVersion` = ?,`osFamily` = ?,`consentString` = ?,`customConsentString` = ?,`libraryVersion` = ?,`eventOrigin` = ?,`appId` = ?,`eventName` = ?,`timestamp` = ? WHERE `timestamp` = ?";
      }
    };
    new LogDataDeleteAllStatement(database);
  }
}
