/*
 * Gives each instance a tag field holding the class's simple name.
 */
package ads.device;

public class LogTag {
    public final String tag = LogTag.class.getSimpleName();
}
