/*
 * Makes interest tags from a display name, from a JSON object, or from a name plus the user's
 * saved feed setting. Two tags count as equal when their keys match regardless of case, and
 * hashCode lower-cases the key so that tags which are equal land in the same hash bucket.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Locale;

/**
 * An interest tag (topic category) that feeds and blogs are labelled with. Whether the user shows
 * a tag in the feed is kept in the default preferences as "feedsettings_tags|&lt;tag&gt;".
 */
public class InterestTag implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it breaks the reading of tags serialized
     * earlier.
     */
    public static final long serialVersionUID = -6201984118360217723L;

    public String tag;
    public String tagDisplay;
    public String imgUrl;
    /**
     * Defaults to showing in the feed; only the Context overload of getTag reads the saved
     * setting.
     */
    public boolean showInFeed = true;

    /** A tag named by its display text; the key is the lower-case text. */
    public static InterestTag getTag(String name) {
        InterestTag interestTag = new InterestTag();
        interestTag.tagDisplay = name;
        // Locale.US keeps the key the same on every device locale; a locale-dependent lower-casing
        // could map letters such as "I" differently. A null name gives a null key.
        interestTag.tag = name == null ? null : name.toLowerCase(Locale.US);
        return interestTag;
    }

    /** A tag from a "tag" object ("tag", "display", "img"); null for a null object. */
    public static InterestTag getTag(JSONObject json) {
        if (json == null) {
            return null;
        }
        InterestTag interestTag = new InterestTag();
        interestTag.tag = json.optString("tag", "");
        // A missing "display" falls back to the key, so the display text is never null for a tag
        // made here.
        interestTag.tagDisplay = json.optString("display", interestTag.tag);
        interestTag.imgUrl = json.optString("img", "");
        return interestTag;
    }

    /** The named tag with the user's feed setting for it. */
    public static InterestTag getTag(Context context, String name) {
        InterestTag interestTag = getTag(name);
        // Without a context or a key, the saved setting is not read and showInFeed stays true.
        if (context != null && interestTag.tag != null) {
            // The key is already lower case, so the name "Sports" reads the preference
            // "feedsettings_tags|sports". An absent preference gives true.
            interestTag.showInFeed = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("feedsettings_tags|" + interestTag.tag, true);
        }
        return interestTag;
    }

    public String getTag() {
        return tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isShowInFeed() {
        return showInFeed;
    }

    public void setIsShowInFeed(boolean showInFeed) {
        this.showInFeed = showInFeed;
    }

    /** Tags are the same when their keys match, ignoring case. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InterestTag)) {
            return false;
        }
        String other = ((InterestTag) o).tag;
        // Case is ignored, so tags "News" and "news" are equal; two tags with null keys are also
        // equal.
        return tag == null ? other == null : tag.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        // Lower-cases the key so that tags equal under equals get the same hash; a null key hashes
        // to 0.
        return tag == null ? 0 : tag.toLowerCase(Locale.US).hashCode();
    }
}
