// Stand-in for the display-ads SDK renamed com.calsavex.ads (no artifact of it is served): an ad's view
// could not be made or shown.
package com.calsavex.ads.exceptions;

public class AdViewException extends Exception {
    public AdViewException(String message) {
        super(message);
    }
}
