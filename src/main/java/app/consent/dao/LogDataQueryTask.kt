/*
 * Runs a prepared Room query on the DAO's database and maps each cursor row to a LogData, packaged
 * as a Callable so the caller decides where it runs. Column positions are looked up by name once,
 * before the row loop. The consentData column goes through the DAO's converter, and configVersion
 * keeps SQL NULL as null. A finally block closes the cursor and releases the query whether mapping
 * finishes or throws.
 */
package app.consent.dao

import android.database.Cursor
import androidx.room.util.CursorUtil
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import com.selmemex.mobilesdk.model.LogData
import com.selmemex.mobilesdk.model.TCStringDataRequest
import java.util.concurrent.Callable

/**
 * call releases query when it finishes, so a RoomSQLiteQuery passed here must not be used again
 * after call runs.
 */
internal class LogDataQueryTask(val dao: LogDataDao, val query : RoomSQLiteQuery) : Callable<List<LogData?>?> {
    /**
     * The override narrows the Callable's nullable List<LogData?>? to a non-null list, and an
     * empty result set yields an empty list.
     */
    public override fun call(): List<LogData?> {
        // Opens the cursor on the DAO's database, and the finally block below must close it.
        val _cursor: Cursor = DBUtil.query(dao.database, query, false, null)
        try {
            val auditIdColumn = "auditId"
            // getColumnIndexOrThrow throws if a column is missing from the projection, so the
            // query must select all twelve columns looked up here.
            val _cursorIndexOfAuditId = CursorUtil.getColumnIndexOrThrow(_cursor, auditIdColumn)
            val _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType")
            val _cursorIndexOfConsentData = CursorUtil.getColumnIndexOrThrow(_cursor, "consentData")
            val _cursorIndexOfConfigVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "configVersion")
            val _cursorIndexOfOsFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "osFamily")
            val _cursorIndexOfConsentString = CursorUtil.getColumnIndexOrThrow(_cursor, "consentString")
            val _cursorIndexOfCustomConsentString = CursorUtil.getColumnIndexOrThrow(_cursor, "customConsentString")
            val _cursorIndexOfLibraryVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersion")
            val _cursorIndexOfEventOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "eventOrigin")
            val _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId")
            val _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName")
            val _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")
            // Presized to the cursor's row count so adding rows does not regrow the list.
            val _result: MutableList<LogData> = ArrayList<LogData>(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: LogData
                val _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId)
                val _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType)
                val _tmpConsentData = _cursor.getString(_cursorIndexOfConsentData)
                var _tmpConsentData2: TCStringDataRequest? = null
                // The converter yields null for a null column
                _tmpConsentData2 = dao.converter!!.toTcStringDataRequest(_tmpConsentData)
                val _tmpConfigVersion: Int?
                if (_cursor.isNull(_cursorIndexOfConfigVersion)) {
                    _tmpConfigVersion = null
                } else {
                    _tmpConfigVersion = _cursor.getInt(_cursorIndexOfConfigVersion)
                }
                val _tmpOsFamily = _cursor.getString(_cursorIndexOfOsFamily)
                val _tmpConsentString = _cursor.getString(_cursorIndexOfConsentString)
                val _tmpCustomConsentString = _cursor.getString(_cursorIndexOfCustomConsentString)
                val _tmpLibraryVersion = _cursor.getString(_cursorIndexOfLibraryVersion)
                val _tmpEventOrigin = _cursor.getString(_cursorIndexOfEventOrigin)
                val _tmpAppId = _cursor.getString(_cursorIndexOfAppId)
                val _tmpEventName = _cursor.getString(_cursorIndexOfEventName)
                // timestamp has no NULL check, so a NULL column is read as 0L.
                val _tmpTimestamp: Long = _cursor.getLong(_cursorIndexOfTimestamp)
                // Arguments are positional, so their order must match LogData's constructor
                // parameter order.
                _item = LogData(_tmpAuditId,_tmpDeviceType, _tmpConsentData2, _tmpConfigVersion, _tmpOsFamily, _tmpConsentString, _tmpCustomConsentString, _tmpLibraryVersion, _tmpEventOrigin, _tmpAppId, _tmpEventName, _tmpTimestamp)
               _result.add(_item)
            }
            return _result
        } finally {
            // These lines run on a normal return and on any exception, so each call closes its
            // cursor and releases its query once.
            _cursor.close()
            query.release()
        }
    }
}
