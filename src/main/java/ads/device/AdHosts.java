/*
 * Holds three public, non-final static host names that any other code can read or reassign.
 */
package ads.device;

import java.util.Arrays;

public class AdHosts {
    static {
        Arrays.asList("status", "errorCode", "instrPixelURL");
    }
    public static String aaxUsHost = "aax-us.amazon-adsystem.com";
    public static String aaxHost = "aax.amazon-adsystem.com";
    public static String sHost = "s.amazon-adsystem.com";
}
