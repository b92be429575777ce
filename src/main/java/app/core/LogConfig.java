/*
 * Holds static settings for the optional file log in LogUtils and lazily resolves its single log
 * file.
 */
package app.core;

import java.io.File;
import java.text.SimpleDateFormat;

public class LogConfig {

    public static final Boolean loggingEnabled = Boolean.TRUE;

    public static String logDirectory = "";

    public static String logPrefix = "";

    public static File logFile;

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Off by default, so LogUtils skips the LogConfig file until something sets this to true.
     */
    public static boolean fileLoggingEnabled = false;

    public static synchronized File getLogFile(String fileName) {

        // The file is made only once; later calls return it and ignore fileName.
        if (logFile == null) {

            File logDir = new File(logDirectory);

            // Make sure the log directory exists
            if (!logDir.exists()) {

                logDir.mkdir();
            }

            logFile = new File(logDirectory, fileName + "Log.txt");
        }

        return logFile;
    }
}
