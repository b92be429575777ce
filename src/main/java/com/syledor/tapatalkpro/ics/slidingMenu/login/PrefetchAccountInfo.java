/*
 * Holds the parsed answer of the forum's prefetch_account call. It is Serializable so it can
 * travel as an Intent extra, as ForumLoginActivity.start sends it. parse reads the result map
 * through ForumMapParser, passing an empty-string default for each string field, and builds the
 * custom register fields. getUsernameOrDisplayName picks the name to show.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import com.melvodex.base.model.CustomRegisterField;

import app.core.ForumMapParser;
import app.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the forum's "prefetch_account" tells about an email: whether it has a user there, the
 * user's names and avatar, and the custom fields a new registration asks for.
 */
public class PrefetchAccountInfo implements Serializable {
    /**
     * Fixed version for Java serialization when the object travels in an Intent.
     */
    public static final long serialVersionUID = 1L;

    public boolean hasUser;
    public String userId = "";
    public String userName = "";
    public String displayName = "";
    public String avatar = "";
    public ArrayList<CustomRegisterField> customFields = new ArrayList<>();

    /** Reads a prefetch_account result map. */
    public static PrefetchAccountInfo parse(HashMap map) {
        ForumMapParser parser = new ForumMapParser(map);
        PrefetchAccountInfo info = new PrefetchAccountInfo();
        info.userId = parser.getString("user_id", "");
        // A user counts as existing only when result is true and user_id is non-empty; for
        // example, result true with user_id "" gives hasUser false.
        info.hasUser = parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN) && !StringUtils.isEmpty(info.userId);
        info.userName = parser.getString("login_name", "");
        info.displayName = parser.getString("display_name", "");
        info.avatar = parser.getString("avatar", "");
        Object fields = parser.getObject("custom_register_fields");
        // custom_register_fields must be an Object array. Any other type, or no value, leaves the
        // list empty, and array entries that are not maps are skipped.
        if (fields instanceof Object[]) {
            for (Object field : (Object[]) fields) {
                if (field instanceof HashMap) {
                    info.customFields.add(CustomRegisterField.parse((HashMap) field));
                }
            }
        }
        return info;
    }

    public String getUsernameOrDisplayName() {
        // login_name is preferred; display_name is used only when login_name is empty. For
        // example, "" and "abc" give "abc".
        return StringUtils.isEmpty(userName) ? displayName : userName;
    }
}
