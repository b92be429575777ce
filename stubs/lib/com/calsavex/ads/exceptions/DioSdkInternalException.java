// Stand-in for the display-ads SDK renamed com.calsavex.ads (no artifact of it is served): an internal
// error with its severity.
package com.calsavex.ads.exceptions;

public class DioSdkInternalException extends Exception {
    private final ErrorLevel errorLevel;

    public DioSdkInternalException(String message, ErrorLevel errorLevel) {
        super(message);
        this.errorLevel = errorLevel;
    }

    public ErrorLevel getErrorLevel() {
        return errorLevel;
    }
}
