/*
 * Reads the forum order from default shared preferences, defaulting to "list_order", and keeps it
 * in a static field so later calls skip the lookup.
 */
package app.util;

import android.content.Context;
import android.preference.PreferenceManager;

import app.core.StringUtils;

public class ForumOrderPrefs {
    public static String orderBy;

    public static String getOrderBy(Context context) {
        if(StringUtils.isEmpty(orderBy))
            orderBy = PreferenceManager.getDefaultSharedPreferences(context).getString("forum_order_by", "list_order");
        return orderBy;
    }
}
