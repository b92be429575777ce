/*
 * Static entry points that pass URL and topic opening straight to ResourceUtil.openUrl and
 * ColorUtils.openTopic, with every argument unchanged.
 */
package app.core;

import android.content.Context;

import com.melvodex.postlib.model.Topic;

/**
 * Opening links and topics from lists.
 */
public class LinkUtil {

    public static void openUrl(Context context, String url) {
        ResourceUtil.openUrl(context, url);
    }

    public static void openTopic(Context context, Topic topic, String source, String viewTag, int openMode) {
        ColorUtils.openTopic(context, topic, source, viewTag, openMode);
    }
}
