// Stand-in for the Smaato SDK's Debugger (com.smaato.soma, not on the registry): writes a debug
// message to the Android log.
package com.smaato.soma.debug;

import android.util.Log;

public class Debugger {

    public static void showLog(LogMessage message) {
        if (message != null) {
            Log.println(message.category == DebugCategory.ERROR || message.category == DebugCategory.EXCEPTION
                    ? Log.ERROR : Log.DEBUG, message.tag, String.valueOf(message.message));
        }
    }
}
