/*
 * Fixed list of status strings that are treated as inactive.
 */
package app.constants;

import java.util.Arrays;
import java.util.List;

public final class InactiveStatuses {
    public static List<String> statuses = Arrays.asList(new String[] {"banned", "unapproved", "inactive", "validating"});
}
