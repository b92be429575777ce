/*
 * Routes a log message to up to three places, chosen by its type, its severity and the app state:
 * a LogConfig file for the tracked types, logcat, and a dated file under the app's files
 * directory. Each file line holds the current time, the severity character, the type and the
 * message, separated by four spaces, and ends with a newline. Write failures are caught and
 * dropped.
 */
package app.core;

import android.util.Log;

import app.BaseApplication;
import app.util2.AnalyticsHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

    public static final Boolean logEnabled = Boolean.FALSE;

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Passes straight through to writeLog.
     */
    public static void log(String type, String message, char severity) {
        writeLog(type, message, severity);
    }

    public static void writeLog(String type, String message, char severity) {

        BaseApplication baseApplication = BaseApplication.instance;

        boolean loggedIn = baseApplication.isLoggedIn;

        // Logcat output needs debug mode or a logged-in user; the dated file below needs a
        // logged-in user.
        boolean shouldPrintLog = baseApplication.isDebugMode || loggedIn;

        // Only these three types go to the LogConfig file, and only while a user is logged in.
        boolean shouldWriteToFile = "track_account".equals(type)
                || "track_order".equals(type)
                || "track_notification".equals(type);

        if (shouldWriteToFile && BaseApplication.instance.isLoggedIn) {

            // With no log directory set, only an error line is printed to logcat, and the message
            // itself is not written to that file.
            if (BuildSource.isEmpty(LogConfig.logDirectory)) {

                Log.e("e", "need to init filePath");
            } else if (LogConfig.fileLoggingEnabled && LogConfig.loggingEnabled) {

                // Only 'e' and 'w' reach logcat. Any other severity character, such as 'i', is
                // written to files but never printed.
                if ('e' == severity) {

                    Log.e(type, message);
                } else if ('w' == severity) {

                    Log.w(type, message);
                }

                String sevStr = String.valueOf(severity);
                Date now = new Date();

                StringBuilder builder = new StringBuilder();

                builder.append(LogConfig.dateTimeFormat.format(now));
                builder.append("    ");
                builder.append(sevStr);

                AnalyticsHelper.appendThreeStrings(builder, "    ", type, message);

                // Determine the current log file
                File logFile = LogConfig.getLogFile(LogConfig.dateFormat.format(now));

                // Write to the log file
                try {

                    FileWriter fileWriter = new FileWriter(logFile, true);

                    BufferedWriter out = new BufferedWriter(fileWriter);

                    out.write(builder.toString());
                    out.newLine();
                    out.close();
                    fileWriter.close();
                } catch (Exception e) {
                }
            }
        }

        // A tracked type already printed above is printed to logcat again here when this branch
        // also applies.
        if (shouldPrintLog) {

            if ('e' == severity) {

                Log.e(type, message);
            } else if ('w' == severity) {

                Log.w(type, message);
            }
        }

        if (loggedIn) {

            String sevStr = String.valueOf(severity);
            Date now = new Date();

            String dateStr = dateFormat.format(now);

            StringBuilder builder = new StringBuilder();

            builder.append(dateTimeFormat.format(now));
            builder.append("    ");
            builder.append(sevStr);

            String logs = AnalyticsHelper.appendFourReturn(
                    builder,
                    "    ",
                    type,
                    "    ",
                    message);

            String sdcard = baseApplication.getFilesDir().getAbsolutePath();
            // Each day gets its own file inside melvodexLog, named with the dateFormat text
            // followed by Log.txt.
            final String path = sdcard + "/" + "melvodexLog";
            File folder = new File(path);

            if (!folder.exists()) {

                folder.mkdir();
            }

            File logFile = new File(path,
                    AnalyticsHelper.concatStrStr(dateStr, "Log.txt"));

            try {

                FileWriter fileWriter = new FileWriter(logFile, true);

                BufferedWriter out = new BufferedWriter(fileWriter);

                out.write(logs);
                out.newLine();
                out.close();
                fileWriter.close();
            } catch (IOException | StackOverflowError e) {
            }
        }
    }
}
