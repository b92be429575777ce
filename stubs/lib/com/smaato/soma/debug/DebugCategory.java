// Stand-in for the Smaato SDK's DebugCategory (com.smaato.soma, not on the registry): the kind of
// a debug message.
package com.smaato.soma.debug;

public enum DebugCategory {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    EXCEPTION
}
