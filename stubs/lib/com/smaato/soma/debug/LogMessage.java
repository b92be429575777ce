// Stand-in for the Smaato SDK's LogMessage (com.smaato.soma, not on the registry): one debug
// message with its tag, level and category.
package com.smaato.soma.debug;

public class LogMessage {
    public final String tag;
    public final String message;
    public final int level;
    public final DebugCategory category;

    public LogMessage(String tag, String message, int level, DebugCategory category) {
        this.tag = tag;
        this.message = message;
        this.level = level;
        this.category = category;
    }
}
