/*
 * Chains into the thread's previous uncaught-exception handler, first logging matching crashes to
 * the controller as fatal errors.
 */
package ads.click;

import android.util.Log;

import com.calsavex.ads.Controller;
import com.calsavex.ads.exceptions.ErrorLevel;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    public final Controller controller;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public ExceptionHandler(Controller controller, Thread.UncaughtExceptionHandler defaultHandler) {
        this.controller = controller;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        try {

           // The (?is) flags make the match case-insensitive and let the dot cross newlines, so
           // the pattern can hit any frame of the multi-line trace.
           final String stackTrace = Log.getStackTraceString(e);

           // only report crashes whose stack trace mentions com.calsavex
           if(stackTrace.matches("(?is).*com.brandio.*"))
                controller.logError("uncaught fatal exception : " + e.toString(), stackTrace, ErrorLevel.ErrorLevelFatal);

            // The previous handler still runs after logging, so normal crash handling is kept; a
            // null default is skipped.
            if (defaultHandler != null)
                defaultHandler.uncaughtException(t, e);

        } catch (Exception e1) {

            // Failures while reporting are logged and swallowed; if logError itself throws, the
            // default handler is not reached.
            Log.e("com.calsavex.ctrl", e1.getLocalizedMessage(), e1);
        }
    }
}
