/*
 * Sends app messages and caught throwables to the Android log. They go either under the fixed TAG
 * or, through log(int, String, Object), under a caller's tag at a chosen priority. Every method is
 * static and keeps no state, and several are aliases that end in the same Log call.
 */
package app.core;

import android.util.Log;

/**
 * App-wide logging of caught errors and trace messages, under one tag.
 * The numeric level of log(int, String, Object) is 1 = debug, 2 = info, 3 = warn, other = error.
 */
public class ErrorLogger {

    public static final String TAG = "Melvodex";

    /**
     * Logs at warn priority; Log.w with a throwable prints its stack trace under TAG.
     */
    public static void log(Throwable e) {
        Log.w(TAG, e);
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * A Throwable message is expanded to its full stack trace text before the level switch. Any
     * other object, null included, goes through String.valueOf, so null logs as "null". Levels
     * outside 1 to 3, such as 0 or 9, fall to error.
     */
    public static void log(int level, String tag, Object message) {
        String text = message instanceof Throwable
                ? Log.getStackTraceString((Throwable) message) : String.valueOf(message);
        switch (level) {
            case 1:
                Log.d(tag, text);
                break;
            case 2:
                Log.i(tag, text);
                break;
            case 3:
                Log.w(tag, text);
                break;
            default:
                Log.e(tag, text);
        }
    }

    public static void error(Throwable e) {
        // The message is the throwable's toString, with the stack trace after it; a null throwable
        // logs the text "null".
        Log.e(TAG, e == null ? "null" : e.toString(), e);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void info(Throwable e) {
        Log.i(TAG, e == null ? "null" : e.toString(), e);
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void verbose(Throwable e) {
        Log.v(TAG, e == null ? "null" : e.toString(), e);
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logError(Throwable e) {
        error(e);
    }

    public static void logException(Throwable e) {
        error(e);
    }
}
