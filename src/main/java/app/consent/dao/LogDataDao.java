package app.consent.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.LogData;

/** Room DAO implementation for the {@code log_data} table. */
public final class LogDataDao implements LogDataStore {
  /**
   * Shared by both binders below to turn consentData into the text bound at position 3; a null
   * result is stored as NULL.
   */
  public final com.selmemex.mobilesdk.database.a converter = new com.selmemex.mobilesdk.database.a();

  public final RoomDatabase database;

  /**
   * Binds a LogData to the twelve placeholders of the INSERT in c(); bind position n must match
   * the nth column listed there.
   */
  public final i.y.d_2<LogData> insertAdapter;

  public final i.y.c<LogData> deleteAdapter;

  /**
   * Every statement object is built from the one database passed in.
   */
  public LogDataDao(RoomDatabase database) {
    this.database = database;
    this.insertAdapter =
        new i.y.d_2(database) {
          @Override
          public void a(i.a0.a.f.f statement, Object object) {
            LogData entity = (LogData) object;
            // Absent fields go in as SQL NULL rather than through bindString.
            if (entity.getAuditId() == null) {
              statement.a.bindNull(1);
            } else {
              statement.a.bindString(1, entity.getAuditId());
            }
            if (entity.getDeviceType() == null) {
              statement.a.bindNull(2);
            } else {
              statement.a.bindString(2, entity.getDeviceType());
            }
            String _tmp = converter.a(entity.getConsentData());
            if (_tmp == null) {
              statement.a.bindNull(3);
            } else {
              statement.a.bindString(3, _tmp);
            }
            if (entity.getConfigVersion() == null) {
              statement.a.bindNull(4);
            } else {
              // intValue() is only reached after the null check, so a missing version never throws
              // here; a version of 3 is stored as 3.
              statement.a.bindLong(4, entity.getConfigVersion().intValue());
            }
            if (entity.getOsFamily() == null) {
              statement.a.bindNull(5);
            } else {
              statement.a.bindString(5, entity.getOsFamily());
            }
            if (entity.getConsentString() == null) {
              statement.a.bindNull(6);
            } else {
              statement.a.bindString(6, entity.getConsentString());
            }
            if (entity.getCustomConsentString() == null) {
              statement.a.bindNull(7);
            } else {
              statement.a.bindString(7, entity.getCustomConsentString());
            }
            if (entity.getLibraryVersion() == null) {
              statement.a.bindNull(8);
            } else {
              statement.a.bindString(8, entity.getLibraryVersion());
            }
            if (entity.getEventOrigin() == null) {
              statement.a.bindNull(9);
            } else {
              statement.a.bindString(9, entity.getEventOrigin());
            }
            if (entity.getAppId() == null) {
              statement.a.bindNull(10);
            } else {
              statement.a.bindString(10, entity.getAppId());
            }
            if (entity.getEventName() == null) {
              statement.a.bindNull(11);
            } else {
              statement.a.bindString(11, entity.getEventName());
            }
            // timestamp is bound without a null check, so every row gets a timestamp value.
            statement.a.bindLong(12, entity.getTimestamp());
          }

          @Override
          public String c() {
            // On a key conflict the existing row is replaced instead of the insert failing.
            return "INSERT OR REPLACE INTO `log_data` (`auditId`,`deviceType`,`consentData`,`configVersion`,`osFamily`,`consentString`,`customConsentString`,`libraryVersion`,`eventOrigin`,`appId`,`eventName`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
          }
        };
    // Deletion matches on timestamp only; see LogDataDeleter.
    this.deleteAdapter = new LogDataDeleter(database);

    // Update adapter; it is created but not kept.
    new i.y.c(database) {
      @Override
      public void a(i.a0.a.f.f statement, Object object) {
        LogData entity = (LogData) object;
        if (entity.getAuditId() == null) {
          statement.a.bindNull(1);
        } else {
          statement.a.bindString(1, entity.getAuditId());
        }
        if (entity.getDeviceType() == null) {
          statement.a.bindNull(2);
        } else {
          statement.a.bindString(2, entity.getDeviceType());
        }
        String _tmp = converter.a(entity.getConsentData());
        if (_tmp == null) {
          statement.a.bindNull(3);
        } else {
          statement.a.bindString(3, _tmp);
        }
        if (entity.getConfigVersion() == null) {
          statement.a.bindNull(4);
        } else {
          statement.a.bindLong(4, entity.getConfigVersion().intValue());
        }
        if (entity.getOsFamily() == null) {
          statement.a.bindNull(5);
        } else {
          statement.a.bindString(5, entity.getOsFamily());
        }
        if (entity.getConsentString() == null) {
          statement.a.bindNull(6);
        } else {
          statement.a.bindString(6, entity.getConsentString());
        }
        if (entity.getCustomConsentString() == null) {
          statement.a.bindNull(7);
        } else {
          statement.a.bindString(7, entity.getCustomConsentString());
        }
        if (entity.getLibraryVersion() == null) {
          statement.a.bindNull(8);
        } else {
          statement.a.bindString(8, entity.getLibraryVersion());
        }
        if (entity.getEventOrigin() == null) {
          statement.a.bindNull(9);
        } else {
          statement.a.bindString(9, entity.getEventOrigin());
        }
        if (entity.getAppId() == null) {
          statement.a.bindNull(10);
        } else {
          statement.a.bindString(10, entity.getAppId());
        }
        if (entity.getEventName() == null) {
          statement.a.bindNull(11);
        } else {
          statement.a.bindString(11, entity.getEventName());
        }
        // Positions 1 to 12 repeat the insert binding; position 13 fills the WHERE clause, so a
        // row is matched by the entity's own timestamp and keeps that timestamp.
        statement.a.bindLong(12, entity.getTimestamp());
        statement.a.bindLong(13, entity.getTimestamp());
      }

      @Override
      public String c() {
        // UPDATE OR ABORT stops on a constraint conflict; every row sharing the timestamp is
        // rewritten with the same values.
        return "UPDATE OR ABORT `log_data` SET `auditId` = ?,`deviceType` = ?,`consentData` = ?,`configVersion` = ?,`osFamily` = ?,`consentString` = ?,`customConsentString` = ?,`libraryVersion` = ?,`eventOrigin` = ?,`appId` = ?,`eventName` = ?,`timestamp` = ? WHERE `timestamp` = ?";
      }
    };
    // Built with the same database; the instance is not stored in a field.
    new LogDataDeleteAllStatement(database);
  }
}
