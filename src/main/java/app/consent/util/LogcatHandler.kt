/*
 * A java.util.logging Handler that forwards records to Logcat. publish maps the record's level to
 * a Logcat priority, prefixes the message with a level tag, appends any stack trace and prints it
 * under the logger name.
 */
package app.consent.util

import android.util.Log
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord

/**
 * Logcat handler class
 */
class LogcatHandler : Handler() {
    override fun isLoggable(record: LogRecord?): Boolean {
        super.isLoggable(record)
        return false
    }

    override fun close() {}

    override fun flush() {}

    override fun publish(record: LogRecord?) {
        val loggerName = record?.loggerName
        val levelValue = record?.level ?: Level.FINE
        // Levels other than the four exact matches, such as FINER or CONFIG, fall to DEBUG, and a
        // null record counts as FINE.
        val severity: Int = when {
            (levelValue.intValue() == Level.SEVERE.intValue()) -> Log.ERROR
            (levelValue.intValue() == Level.WARNING.intValue()) -> Log.WARN
            (levelValue.intValue() == Level.INFO.intValue()) -> Log.INFO
            (levelValue.intValue() == Level.FINE.intValue()) -> Log.DEBUG
            else -> Log.DEBUG
        }
        // Unmatched levels keep the bare message; a null record, or a null message at an unmatched
        // level, yields an empty string.
        var message = when(record?.level?.intValue()) {
            Level.SEVERE.intValue() -> "[Error] ${record.message}"
            Level.WARNING.intValue() -> "[Warning] ${record.message}"
            Level.INFO.intValue() -> "[Info] ${record.message}"
            Level.FINE.intValue() -> "[Debug] ${record.message}"
            else -> record?.message
        } ?: ""

        record?.thrown?.also { throwable ->
            message = "$message: ${Log.getStackTraceString(throwable)}"
        }
        try {
            Log.println(severity, loggerName, message)
        } catch (runtimeException: RuntimeException) {
            Log.e(LogcatHandler::class.java.simpleName, "Error logging message", runtimeException)
        }
    }
}
