// Stand-in for the display-ads SDK renamed com.calsavex.ads (no artifact of it is served): an error the
// SDK reports to the app.
package com.calsavex.ads.exceptions;

public class DioSdkException extends Exception {
    public DioSdkException(String message) {
        super(message);
    }

    public DioSdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
