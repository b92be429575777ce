/*
 * Maps three identity codes to localized strings and passes any other value through.
 */
package app.helper;

import android.content.Context;

import com.boiseriders.R;

/**
 * Display text for a forum user's identity ("inactive", "unapproved", "banned"); any other
 * identity is shown as it is.
 */
public class UserIdentityUtils {
    public static String getLocalizedIdentity(Context context, String identity) {
        // Comparisons are case-sensitive, so "Banned" is returned unchanged. A null identity gives
        // "".
        if ("inactive".equals(identity)) {
            return context.getString(R.string.inactive_descp);
        } else if ("unapproved".equals(identity)) {
            return context.getString(R.string.pending_descp);
        } else if ("banned".equals(identity)) {
            return context.getString(R.string.banned_descp);
        }
        return identity == null ? "" : identity;
    }
}
